/*
 * Adds two more wrappers, other and extra, on top of the observer, primary and secondary ones held
 * by the parent classes.
 */
package drive.wrapper;

import com.zenrevo.spider.driveapi.DriveParameterWrapper;

public class ExtendedParamGroup extends DriveParamPair {

	private final DriveParameterWrapper other;
	private final DriveParameterWrapper extra;
	
	/**
	 * Arguments run observer, secondary, primary, other, extra; the first three pass straight to
	 * the parent constructor.
	 */
	public ExtendedParamGroup(DriveParameterWrapper observer, DriveParameterWrapper secParamW, DriveParameterWrapper primaryParamW, DriveParameterWrapper otherW, DriveParameterWrapper extraW) {
		super(observer, secParamW, primaryParamW);
		this.extra = extraW;
		this.other = otherW;
	}

	public DriveParameterWrapper getExtra() {
		return extra;
	}
	public DriveParameterWrapper getOther() {
		return other;
	}
	
}
