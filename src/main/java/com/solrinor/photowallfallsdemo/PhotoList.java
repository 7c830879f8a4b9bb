/*
 * Holds one shared, mutable list of path strings, which any class can read, fill or clear.
 */
package com.solrinor.photowallfallsdemo;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo wall's pictures (its videos left out), in the order the full-screen viewer pages
 * through them.
 */
public class PhotoList {

	public static List<String> imagePaths = new ArrayList<String>();
}
