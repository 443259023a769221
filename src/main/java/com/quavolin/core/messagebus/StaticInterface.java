/*
 * Holds one shared String constant, the single pipe character.
 */
package com.quavolin.core.messagebus;

public interface StaticInterface {
	public static final  String SPLIT = "|";
}
