package com.cisco.smartlicense.bean;

import com.cisco.smartlicense.util.Constants;
import com.google.common.base.Optional;

import java.io.Serializable;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * POJO for transmitting the response for any license actions we perform
 *
 */
public class SmartLicenseResponse implements Serializable {

	/**
	 * Fixed so that serialized responses stay compatible across builds.
	 */
	private static final long serialVersionUID = 7132104175906473445L;

	/**
	 * Enum indicating the type of response
	 */
	private Constants.ResultType resultType;

	/**
	 * The message we want to pass on the result of operation
	 */
	private Optional<String> msg;

	/**
	 * Constructs the response with type of response and optional message
	 *
	 * @param resultType
	 * @param msg
	 */
	public SmartLicenseResponse(Constants.ResultType resultType, Optional<String> msg) {
		// msg is stored as given; callers should pass Optional.absent() rather than null.
		this.resultType = resultType;
		this.msg = msg;
	}

	/**
	 * Constructs the response with type of response
	 *
	 * @param resultType
	 */
	public SmartLicenseResponse(Constants.ResultType resultType) {
		this.resultType = resultType;
		// Defaults to absent so that getMsg never returns null for this constructor.
		this.msg = Optional.absent();
	}

	/**
	 * @return the resultType
	 */
	public Constants.ResultType getResutlType() {
		// The method name is spelled getResutlType, and callers depend on that spelling.
		return this.resultType;
	}

	/**
	 * @return the msg
	 */
	public Optional<String> getMsg() {
		return this.msg;
	}

	@Override
	public String toString() {
		return ReflectionToStringBuilder.toString(this);
	}
}
