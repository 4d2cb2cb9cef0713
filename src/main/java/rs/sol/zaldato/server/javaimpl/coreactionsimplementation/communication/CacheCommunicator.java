/*
 * Carries cache operation requests and method execution results between two peers as
 * Java-serialized objects over one TCP socket. A communicator is built either from a host and
 * port, which needs establishConnection before any traffic, or around an already connected socket.
 * One object stream per direction is created on first use and reused until tearDownConnection
 * closes the streams and then the socket.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class CacheCommunicator implements ICacheCommunicator {
	private InetAddress host;
	private int port;
	private Socket socket;
	private InputStream inputFromSocket = null;
	private OutputStream outputToSocket = null;
	private ObjectInputStream ois;
	private ObjectOutputStream oos;

	protected void initStreams(Socket socket) throws IOException{
		outputToSocket = socket.getOutputStream();
		inputFromSocket = socket.getInputStream();
	}
	
	/**
	 * Only stores the address; no socket exists until establishConnection opens one.
	 */
	public CacheCommunicator(InetAddress host, int port) throws UnknownHostException, IOException{
		super();
		if (host == null){
			throw new IllegalArgumentException("host is null");
		}
		this.host = host;
		this.port = port;
	}
	
	public CacheCommunicator(Socket client) throws IOException{
		super();
		socket = client;
		initStreams(client);
	}
	
	@Override
	public void establishConnection() throws UnknownHostException, IOException{
		// Connects by the host name taken from the stored address.
		socket = new Socket(host.getHostName(), port);
		initStreams(socket);
	}

	@Override
	public void tearDownConnection() {
		// Each close is guarded on its own, so a failure is printed and the remaining streams and
		// socket are still closed; the null checks cover a connection never established.
		if (inputFromSocket != null) {
			try {
				inputFromSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		if (outputToSocket != null) {
			try {
				outputToSocket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void sendRequest(ICacheOperationRequest req) throws IOException {
		ObjectOutputStream oos = hGetObjectOutputStream();	
		oos.writeObject(req);
		// Without this flush the object could sit in the BufferedOutputStream and the peer would
		// wait for it.
		oos.flush();
	}

	@Override
	public void sendResponse(IMethodExecutionResult res) throws IOException{
		ObjectOutputStream oos = hGetObjectOutputStream();
		oos.writeObject(res);
		oos.flush();
	}
	
	@Override
	public ICacheOperationRequest receiveRequest() throws IOException, ClassNotFoundException{
		// Building the input stream on first call reads the peer's stream header, so it blocks
		// until the peer has flushed its first object; the cast fails if the peer sent another
		// type.
		ObjectInputStream ois = hGetObjectInputStream();		
		return (ICacheOperationRequest)ois.readObject();	
	}

	@Override
	public IMethodExecutionResult receiveResponse() throws IOException, ClassNotFoundException{
		ObjectInputStream ois = hGetObjectInputStream();		
		return (IMethodExecutionResult)ois.readObject();	
	}
	
	
	
	protected ObjectOutputStream hGetObjectOutputStream() throws IOException {
		if (oos == null) {
			oos = new ObjectOutputStream(new BufferedOutputStream(
					outputToSocket));
		}
		// reset so previously written objects are sent again in full, not as back-references
		oos.reset();
		return oos;
	}

	protected ObjectInputStream hGetObjectInputStream() throws IOException{
		if (ois == null){
			ois = new ObjectInputStream(new BufferedInputStream(
					inputFromSocket));
			// only the cache protocol's own classes, the JDK's java.* types and the database exceptions
			// a result can carry as a cause are read from the peer
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"rs.sol.zaldato.**;java.**;com.mysql.cj.exceptions.*;com.mysql.cj.jdbc.exceptions.*;org.apache.commons.dbcp.SQLNestedException;!*"));
		}
		return ois;
	}
	
}
