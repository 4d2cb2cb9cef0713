/*
 * Keeps a thread-safe map from long sample values to accumulated weights, sorted by value. It
 * computes the weighted mean over all samples or over an inclusive key range, and can write each
 * value and weight followed by the mean. Every overload goes through one private method; the full
 * range is passed as Long.MIN_VALUE to Long.MAX_VALUE.
 */
package rs.sol.zaldato.server.javaimpl.utils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

@SuppressWarnings("serial")
public class LongSamples extends ConcurrentSkipListMap<Long, AtomicLong> {

	public void addSample(final long sample){
		this.addSample(sample, 1);
	}

	public void addSample(final long sample, final long weight){
		Long sampleKey = Long.valueOf(sample);
		// If another thread inserts a counter between this get and putIfAbsent, its counter is
		// reused so both increments land on one AtomicLong.
		AtomicLong atomicWeight = super.get(sampleKey);
		if(atomicWeight == null){
			AtomicLong previousValue =
					super.putIfAbsent(sampleKey, atomicWeight = new AtomicLong(0));
			if(previousValue != null){
				atomicWeight = previousValue;
			}
		}
		atomicWeight.addAndGet(weight);
	}

	private double dumpSamplesReturnAverage(
			Appendable out, final long fromKey, final long toKey)
					throws IOException{

		long total = 0;
		long count = 0;

		for(Map.Entry<Long, AtomicLong> entry : this.entrySet()){
			long key = entry.getKey();
			// Every entry is visited and keys outside fromKey..toKey, both inclusive, are skipped.
			if(key >= fromKey && key <= toKey){
				long weight = entry.getValue().get();
				total += weight;
				// For range 10..20 with samples 5 (weight 2), 10 (weight 1) and 20 (weight 3):
				// total 4, count 70, average 17.5.
				count += key * weight;
				if(out != null){
					out.
					append(Long.toString(key)).
					append(" => ").
					append(Long.toString(weight)).
					append("\n");
				}
			}
		}

		// An empty map, an empty range or fromKey greater than toKey leaves total at zero, giving
		// NaN.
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
			return this.dumpSamplesReturnAverage(null, Long.MIN_VALUE, Long.MAX_VALUE);
		} catch(IOException e){
			// Nothing is written when out is null, so IOException cannot occur.
			throw new Error("Should not have happened", e);
		}
	}

	public double getAverage(final long fromKey, final long toKey){

		try{
			return this.dumpSamplesReturnAverage(null, fromKey, toKey);
		} catch(IOException e){
			throw new Error("Should not have happened", e);
		}
	}

	public void dump(Appendable out) throws IOException{
		this.dumpSamplesReturnAverage(out, Long.MIN_VALUE, Long.MAX_VALUE);
	}

	public void dump(
			Appendable out, final long fromKey, final long toKey) throws IOException{
		this.dumpSamplesReturnAverage(out, fromKey, toKey);
	}
}
