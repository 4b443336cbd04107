package com.cisco.cluster.impl.cvd.controller.component;

/**
 * Request-free enable and disable for a local component.
 */
public interface CVDComponentController {
	/**
	 * Enable the local component
	 * 
	 * @return the result of enable operation
	 */
	public boolean enable();

	/**
	 * Disable the local component
	 * 
	 * @return the result of disable operation
	 */
	public boolean disable();
}
