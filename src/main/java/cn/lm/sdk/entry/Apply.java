/*
 * Empty Serializable class; its fixed serialVersionUID pins its serialized form.
 */
package cn.lm.sdk.entry;

import java.io.Serializable;

public class Apply implements Serializable {

	private static final long serialVersionUID = 1L;
}
