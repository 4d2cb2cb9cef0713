package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.InvalidClassException;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.CacheFactory;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;

/**
 * Requests sent from one CacheCommunicator to another over a local socket pair.
 */
public class CacheCommunicatorTest {

	/** A request the caches send still arrives; one carrying a class outside the protocol is refused. */
	@Test
	public void requestArrivesAndForeignClassIsRefused() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CacheCommunicator client = new CacheCommunicator(InetAddress.getLoopbackAddress(), server.getLocalPort());
			client.establishConnection();
			CacheCommunicator peer = new CacheCommunicator(server.accept());
			try {
				client.sendRequest(CacheFactory.instance().createRequest(33, new ObjectID(7)));
				ICacheOperationRequest req = peer.receiveRequest();
				assertEquals(33, req.getOperation());
				assertEquals(new ObjectID(7), req.getParam(0));

				client.sendRequest(CacheFactory.instance().createRequest(33, new javax.management.Attribute("id", 7)));
				try {
					peer.receiveRequest();
					fail("javax.management.Attribute is no class of the cache protocol");
				} catch (InvalidClassException e) {
					// refused by the stream's class filter
				}
			} finally {
				client.tearDownConnection();
				peer.tearDownConnection();
			}
		}
	}
}
