/*
 * Carries one feedback text in content, which is null until set.
 */
package com.quavolin.core.bean;

public class FeedBackBean implements BBBaseBean {

	private static final long serialVersionUID = 1L;

	public String content = null;
}
