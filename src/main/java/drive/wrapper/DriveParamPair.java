/*
 * Extends the single-wrapper holder with a primary and a secondary wrapper, while the first
 * constructor argument stays the wrapper that refresh re-reads.
 */
package drive.wrapper;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

public class DriveParamPair extends DriveParamHolder {

	private final DriveParameterWrapper primary;
	private final DriveParameterWrapper secondary;
	
	/**
	 * The argument order puts the secondary wrapper before the primary one.
	 */
	public DriveParamPair(DriveParameterWrapper observer, DriveParameterWrapper secParamW, DriveParameterWrapper primaryParamW) {
		super(observer);
		this.primary = primaryParamW;
		this.secondary = secParamW;
	}

	public DriveParameterWrapper getPrimary() {
		return primary;
	}
	public DriveParameterWrapper getSecondary() {
		return secondary;
	}
	
}
