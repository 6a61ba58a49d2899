/*
 * Empty Serializable class whose only member is its fixed serialVersionUID.
 */
package cn.lm.sdk.entry;

import java.io.Serializable;

public class Charge implements Serializable {

	private static final long serialVersionUID = 5L;
	
}
