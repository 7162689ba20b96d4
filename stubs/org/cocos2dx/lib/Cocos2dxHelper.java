/*
 * Stand-in for cocos2d-x's Cocos2dxHelper (the engine, not in this repository): the engine's
 * settings, read here from the Java system property of the same name.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String getProperty(String key) {
		return System.getProperty(key);
	}
}
