/*
 * Runs the whole migration on its own thread. A begin window collects the config file and the old
 * and new model files. Each model is read, together with the framework model, into its own
 * Repository, and each Repository is mapped onto its own Database. The thread then starts the
 * transformation creator, the DB action creator and the DDL visitor in turn, and blocks in wait()
 * after each until partDone notifies it. The finished script, passed in through setScript, is
 * written to the output file, which is then opened. Workers receive this object and share the pair
 * collections, databases, mappers and repositories through its getters.
 */
package rs.sol.zaldato.dbevolution.main;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import rs.sol.zaldato.dbevolution.dbACreation.DBACreator;
import rs.sol.zaldato.dbevolution.dbACreation.actions.DBAction;
import rs.sol.zaldato.dbevolution.ddlGeneration.DDLActionVisitor;
import rs.sol.zaldato.dbevolution.ddlGeneration.DDLGen2Factory;
import rs.sol.zaldato.dbevolution.ddlGeneration.IDDLGenerator2;
import rs.sol.zaldato.dbevolution.gui.BeginWindow;
import rs.sol.zaldato.dbevolution.gui.GuiUtil;
import rs.sol.zaldato.dbevolution.gui.IBeginGui;
import rs.sol.zaldato.dbevolution.transCreation.TransCreator;
import rs.sol.zaldato.dbevolution.util.PairedCollection;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.modelreader2.ModelReader;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.db.interfaces.IO2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.interfaces.O2RMappingFactory;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;

public class MainProg extends Thread {
    private static Logger logger = Logger.getLogger("MyLog");

    public static Logger getLogger() {
        return logger;
    }
    static {
        FileHandler fh;
        try {
            fh = new FileHandler("evScheme.log", true);
            logger.addHandler(fh);
            logger.setLevel(Level.ALL);
            SimpleFormatter formatter = new SimpleFormatter();
            fh.setFormatter(formatter);
        } catch (SecurityException e) {
            getLogger().log(Level.SEVERE, "Uncaught exception", e);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Uncaught exception", e);
        }
    }
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The constructor starts the thread, so main returns while run() carries on.
        new MainProg();
    }
    private IBeginGui bg ;
    private List<DBAction> actions = new ArrayList<DBAction>();
    private PairedCollection classPairs = new PairedCollection(this);
    private PairedCollection packagePairs = new PairedCollection(this);

    public List<DBAction> getActions() {
        return actions;
    }
    private PairedCollection classTrans = new PairedCollection(this);
    private PairedCollection relTrans = new PairedCollection(this);
    private ArrayList<ArrayList<IClass>> parentSets = new ArrayList<ArrayList<IClass>>();
    private Database newdb = new Database();
    private ZaldaToDBMapper newMapper;
    private Database olddb = new Database();
    private ZaldaToDBMapper oldMapper;
    private Repository newRep;
    private Repository oldRep;
    private TransCreator tcreator;
    private DBACreator rcreator = new DBACreator(this);
    private DDLActionVisitor ddlcreator;
    private IDDLGenerator2 generator;
    String oldMod;
    String newMod;
    public PairedCollection getClassTrans() {
        return classTrans;
    }
    public PairedCollection getCPairs() {
        return classPairs;
    }
    public IDDLGenerator2 getGenerator() {
        return generator;
    }
    public Database getNewdb() {
        return newdb;
    }
    public ZaldaToDBMapper getNewMapper() {
        return newMapper;
    }
    public Repository getNewRep() {
        return newRep;
    }
    public Database getOlddb() {
        return olddb;
    }
    public ZaldaToDBMapper getOldMapper() {
        return oldMapper;
    }
    public Repository getOldRep() {
        return oldRep;
    }
    public PairedCollection getPackagePairs() {
        return packagePairs;
    }

    public ArrayList<ArrayList<IClass>> getParentSets() {
        return parentSets;
    }
    public PairedCollection getRelTrans() {
        return relTrans;
    }

    /**
     * Gives "dl" followed by six digits for two-digit year, month and day; tstamp is set only at
     * the start of run, so this must not be called before that.
     */
    public String getTimeStamp() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd");
        return "dl" + formatter.format(tstamp);
    }
    private String script;
    private String outputFName;
    private Date tstamp;
    public MainProg() {
        GuiUtil.instance().init();
        logger.getHandlers();
        // GUI utilities are initialized before start(), because run() builds the begin window
        // immediately.
        start();
    }
    private void initFactories() {
        try {
            // This local is never read; the framework model is read below from the resource
            // rs/sol/zaldato/server/zaldato-domains.xmi.
            String s = "zaldato.xmi";
           
            // Called from the synchronized run(), so the monitor is held; this blocks until the
            // begin window's input is ready and partDone calls notify.
            wait();
            
            String zaldatoConfigXML = bg.getConfFName();
            Config.getInstance().load(zaldatoConfigXML);
            
            // The factories are initialized from the configured database type before any mapper or
            // generator is requested from them.
            O2RMappingFactory.init(Config.getInstance().getCurrentDatabaseType(), Config.getInstance().getO2RMappingConfiguration());
            DDLGen2Factory.init(Config.getInstance().getCurrentDatabaseType());
            SQLDialectFactory.instance().init(Config.getInstance().getCurrentDatabaseType());
            IO2RMappingFactory o2rmf = O2RMappingFactory.instance();

            oldMod = bg.getOldModName();
            newMod = bg.getNewModName();
            outputFName = bg.getOutputFileName();
            oldRep = new Repository();
            newRep = new Repository();
            // Each repository loads the framework model first and the user's model second.
            new ModelReader(newRep).read(ResourceUtils.findResource("rs/sol/zaldato/server/zaldato-domains.xmi"));
            new ModelReader(newRep).read(new FileInputStream(newMod));
            new ModelReader(oldRep).read(ResourceUtils.findResource("rs/sol/zaldato/server/zaldato-domains.xmi"));
            new ModelReader(oldRep).read(new FileInputStream(oldMod));

            tcreator = new TransCreator(this);
            newMapper = o2rmf.createZaldaToDBMapper(newdb, newRep);
            oldMapper = o2rmf.createZaldaToDBMapper(olddb, oldRep);
            newMapper.init();
            oldMapper.init();
            
            generator = DDLGen2Factory.instance().getDDLGenerator2();
            ddlcreator = new DDLActionVisitor(this);
        } catch (Exception e) {
            e.printStackTrace();
            bg.showError(e);
            bg.reset();
            initFactories();
        }
    }
    /**
     * Synchronized so that wait() in the retry path owns the monitor; the begin window is disposed
     * only when the transformation creator is started.
     */
    public synchronized void orderTransformation() {
        try{
        bg.dispose();
        tcreator.start();
        }catch(Exception e){
            bg.showError(e);
            try {
                // After a failed start this waits for the next partDone and then tries again by
                // recursion.
                wait();
            } catch (InterruptedException ex) {
                logger.log(Level.SEVERE, "Uncaught exception", ex);
            }
            orderTransformation();
        }
    }
    public synchronized void partDone() {
        notify();
    }
    @Override
    public synchronized void run() {
        // Taken once per run, so every getTimeStamp call in this run gives the same value.
        tstamp = Calendar.getInstance().getTime();
        bg = new BeginWindow(this);
        try {
            initFactories();
            orderTransformation();
            // Each wait() pairs with one partDone from the worker just started, which keeps the
            // three stages strictly in order.
            wait();
            rcreator.start();
            wait();

            ddlcreator.start();
            wait();
            
            // By this point the DDL stage must have called setScript; the text is written using
            // the platform default charset.
            FileOutputStream outstr = new FileOutputStream(new File(outputFName));

            outstr.write(script.getBytes());
            
            outstr.close();

            Desktop.getDesktop().open(new File(outputFName));
            // Closing the file handler lets the FileHandler lock file evScheme.log.lck be deleted
            // before exit.
            logger.getHandlers()[0].close();
            File f = new File("evScheme.log.lck");
            f.delete();

            JOptionPane optionPane = new JOptionPane("DDL script is successfully created, plase review log for possible errors and warnings.\nThank you.");
            JDialog dialog = optionPane.createDialog(null, "Program successfully executed");
            // The dialog is centred horizontally, and its top sits at (2 * midY - height) / 4;
            // with midY 400 and height 100 that is 175.
            dialog.setLocation(GuiUtil.midX() - dialog.getWidth() / 2, (GuiUtil.midY() * 2 - dialog.getHeight()) / 4);
            dialog.setVisible(true);

            System.exit(0);

        } catch (InterruptedException e) {
            getLogger().log(Level.SEVERE, "Uncaught exception", e);
        } catch (FileNotFoundException e) {
            getLogger().log(Level.SEVERE, "Uncaught exception", e);
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Uncaught exception", e);
        }
    }
    public void setScript(String text) {
        script = text;
    }
}
