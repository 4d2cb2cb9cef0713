/*
 * Records how many read, update and total requests each committed transaction made, keeping three
 * count histograms. It reports averages over all recorded commits through TransactionStatsMBean
 * once register has published the single INSTANCE under MBEAN_NAME. onCommit samples a
 * ThreadCache's update log, and dumpStats writes every histogram with its average to the log.
 * Histograms are concurrent sorted maps with atomic counters, so commits on different threads can
 * add samples concurrently.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.server.MBeans;

public class TransactionStats implements TransactionStatsMBean {
    public static final TransactionStats INSTANCE = new TransactionStats();

    /**
     * Name under which register publishes this object through MBeans.registerMBean.
     */
    public static final String MBEAN_NAME = "ThreadCache/transactionStats";
    
    public void register() {
    	MBeans.registerMBean(MBEAN_NAME, this);
    }
    
    // Histogram mapping a sample value to the number of times it was observed.
    private static class Samples extends ConcurrentSkipListMap<Integer, AtomicInteger> {
    	
        public void addSample(int sampleValue) {
            Integer key = sampleValue;
			AtomicInteger initial = new AtomicInteger(1);
            
            // putIfAbsent either stores the new counter, which already counts this sample as 1, or
            // returns the existing counter, which is then incremented. Either way no concurrent
            // sample is lost. For example, the samples 3, 3 and 5 give {3=>2, 5=>1}.
            AtomicInteger existing = super.putIfAbsent(key, initial);
            if (existing != null) {
            	existing.incrementAndGet();
            }
        }
        
        private double dumpSamplesReturnAverage(Appendable out) throws IOException {
        	long count = 0;
        	long sum = 0;
			for (Map.Entry<Integer, AtomicInteger> e: this.entrySet()) {
				int value = e.getKey();
				int frequency = e.getValue().get();
				count += frequency;
				// Widening to long before multiplying keeps a large value times its frequency from
				// overflowing int.
				sum += (long) value * frequency;
				if (out != null) {
					out.append(Integer.toString(value)).append(" => ").append(Integer.toString(frequency)).append("\n");
				}
			}

			// Floating-point division: for {3=>2, 5=>1} the sum is 11 over a count of 3, giving
			// about 3.667. With no samples, 0.0/0 yields NaN rather than throwing.
			double average = ((double)sum) / count;
			
			if (out != null) {
				out.append("=============\n");
				out.append(Double.toString(average)).append(" is average over ").append(Long.toString(count)).append(" samples.\n");
			}
			
			return average;
        }
        
        public double getAverage() {
        	try {
				// A null Appendable skips every append, so no IOException can arise on this path.
				return dumpSamplesReturnAverage(null);
			} catch (IOException e) {
				throw new Error("Should not have happened", e); 
			}
        }
        
        public void dump (Appendable out) throws IOException {
        	dumpSamplesReturnAverage(out);
        }
    };
    
    private Samples readRequests = new Samples(); 
    private Samples updateRequests = new Samples();
    private Samples allRequests = new Samples();
	
    public double getAverageReadsPerTransaction() {
    	return readRequests.getAverage();
    }
    
    public double getAverageUpdatesPerTransaction() {
    	return updateRequests.getAverage();
    }
    
    public double getAverageRequestsPerTransaction() {
    	return allRequests.getAverage();
    }
    
    public void dumpStatsIfAny() {
    	// Skips logging when nothing was recorded, which avoids NaN averages. Checking allRequests
    	// is enough because onCommit always adds to all three histograms together.
    	if (allRequests.size() > 0) {
    		dumpStats();
    	}
    }
    
    public void dumpStats() {
    	StringBuilder sb = new StringBuilder();
    	try {
			sb.append("\nRead requests:\n");
			readRequests.dump(sb);
			sb.append("\nUpdate requests:\n");
			updateRequests.dump(sb);
			sb.append("\nTotal requests:\n");
			allRequests.dump(sb);
			sb.append("\n");
		} catch (IOException e) {
			throw new Error("Should not have happened", e); 
		}
    	Logger.getLogger(TransactionStats.class).info(sb.toString());
    }
    
	public void onCommit(ThreadCache threadCache) {
        UpdateRequestLog urlog = threadCache.getMyLog();
        // Reads are counted from the log's read-request list and updates from its item list, and
        // the total is their sum.
        int readRequests = urlog.getReadRequests().size();
        int updateRequests = urlog.items.size();
        int allRequests = readRequests + updateRequests;

        this.readRequests.addSample(readRequests);
        this.updateRequests.addSample(updateRequests);
        this.allRequests.addSample(allRequests);
	}


}
