/*
 * Keeps a sorted, thread-safe histogram that maps integer sample values to their accumulated
 * weights. It computes the weighted mean of the samples and can also write each value and its
 * weight in ascending key order, followed by the mean.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicInteger;

public class IntegerSamples extends ConcurrentSkipListMap<Integer, AtomicInteger> {

	public void addSample(final int sample){
		this.addSample(sample, 1);
	}

	public void addSample(final int sample, final int weight){
		Integer sampleKey = Integer.valueOf(sample);
		AtomicInteger atomicWeight = super.get(sampleKey);
		if(atomicWeight == null){
			// putIfAbsent settles a race with another thread that inserted a counter after the
			// get: that thread's counter is kept and used, so no weight is lost.
			AtomicInteger previousValue =
					super.putIfAbsent(sampleKey, atomicWeight = new AtomicInteger(0));
			if(previousValue != null){
				atomicWeight = previousValue;
			}
		}
		atomicWeight.addAndGet(weight);
	}

	private double dumpSamplesReturnAverage(Appendable out) throws IOException{

		long total = 0;
		long count = 0;

		for(Map.Entry<Integer, AtomicInteger> entry : this.entrySet()){
			long key = entry.getKey();
			int weight = entry.getValue().get();
			// total sums the weights and count sums key times weight; samples 2 with weight 3 and
			// 5 with weight 1 give total 4, count 11, average 2.75.
			total += weight;
			count += key * weight;
			if(out != null){
				out.
				append(Long.toString(key)).
				append(" => ").
				append(Integer.toString(weight)).
				append("\n");
			}
		}

		// With no entries total is zero and the result is NaN.
		double average = ((double)count) / total;

		if(out != null){
			out.
			append("=============\n").
			append(Double.toString(average)).
			append(" is average over ").
			append(Long.toString(total)).
			append(" samples.\n");
		}

		return average;
	}

	public double getAverage(){

		try{
			return this.dumpSamplesReturnAverage(null);
		} catch(IOException e){
			// A null Appendable means nothing is written, so IOException cannot arise here.
			throw new Error("Should not have happened", e);
		}
	}

	public void dump(Appendable out) throws IOException{
		this.dumpSamplesReturnAverage(out);
	}

}
