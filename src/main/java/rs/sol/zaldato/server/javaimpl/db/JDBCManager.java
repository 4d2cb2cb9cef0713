package rs.sol.zaldato.server.javaimpl.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSourceFactory;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.utils.ResourceUtils;

/**
 * Manages database connections and database properties through Apache Commons DBCP and Commons Pool API...
 *
 */
public class JDBCManager implements IDBManager {

    private DataSource dataSource;

    ///////////////////////////////
    // PUBLIC

    /**
     * creates the JDBCManager out of the properties file, wich is defined in {@link Config#getDBPropertiesFile()}
     * @throws DBException if the properties file could not be found.
     */
    public JDBCManager() throws DBException {
        this.init();
    }

    /**
     * creates the JDBCManager out of the {@link Properties} given as the parameter
     * @param dbProperties - the properties to be used to configure the {@link BasicDataSource}. For the
     *                       list of the available configuration options please take a look at the Apache Commons DBCP - BasicDataSource
     *                       configuration documentation.
     */
    public JDBCManager(Properties dbProperties) throws DBException {
        this.init(dbProperties);
    }

    /**
     * creates the JDBCManager out of the given {@link DataSource}
     * @param dataSource The Apache Commons dbcp DataSource used to manage db connections.
     */
    public JDBCManager(DataSource dataSource) {
        this.init(dataSource);
    }


    ///////////////////////////////////
    // PROTECTED
    protected void init() throws DBException {
        // Loads the properties file named by the configuration and builds the pool from it; a
        // missing file and an unreadable file both surface as DBException, not as IOException.
        String dbProps = Config.getInstance().getDBPropertiesFile();
        try {
            Properties props = new Properties();
            InputStream propsIs = ResourceUtils.findResource(dbProps);
            if(propsIs == null)
                throw new DBException("Could not load default properties. Make sure that file " +
                        "\"" + dbProps + "\" is in the current directory or CLASSPATH");

            // The stream is located through ResourceUtils, so the file may come from the working
            // directory or the classpath.
            props.load(propsIs);
            init(props);
        } catch (IOException e) {
            // The IOException is not passed on as the cause, so only the file name reaches the
            // caller.
            throw new DBException("Error while reading file: " + dbProps);
        }
    }

    protected void init(Properties dbProperties) throws DBException {
        try {
            // Any failure from the DBCP factory, checked or unchecked, is wrapped so callers only
            // ever see DBException.
            init(BasicDataSourceFactory.createDataSource(dbProperties));
        } catch (Exception e) {
            throw new DBException("Could not create BasicDataSource", e);
        }
    }

    /**
     * Stores the data source as given; a null here is only noticed later, in getConnection.
     */
    protected void init(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    ////////////////////////////////////
    // IDBManager
    public DataSource getDataSource() {
        return this.dataSource;
    }

    /**
     * Every connection handed out has auto-commit turned off, so callers must commit or roll back
     * and must close it themselves.
     */
    public Connection getConnection() throws DBException {
        try {
            Connection c = this.dataSource.getConnection();
            c.setAutoCommit(false);
            return c;
        } catch (SQLException e) {
            throw new DBException("Could not get connection from data source", e);
        } catch(NullPointerException e) {
            throw new DBException("Data source was not initialized properly", e);
        }
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
