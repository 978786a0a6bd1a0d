/*
 * Pairs a drive parameter wrapper with a signal attached later through setSignal, and lets callers
 * re-read the wrapper's value on demand.
 */
package drive.wrapper;

import com.zenrevo.spider.driveapi.DriveOutputviewSignal;
import com.zenrevo.spider.driveapi.DriveParameterWrapper;

public class DriveParamHolder {

	private DriveOutputviewSignal signal;
	private final DriveParameterWrapper observer;
	
	public DriveParamHolder(DriveParameterWrapper observer) {
		this.observer = observer;
	}

	public DriveParameterWrapper getWrapper() {
		return observer;
	}

	public DriveOutputviewSignal getSignal() {
		return signal;
	}
	
	public void refresh() {
		// Reads only from a live wrapper that reports a changing value; a null or cleaned-up
		// wrapper is left alone.
		if(observer!=null && !observer.isCleanedUp() && observer.isChanging()) {
			observer.readValue();
		}
	}

	public void setSignal(DriveOutputviewSignal signal) {
		this.signal = signal;
	}
}
