/*
 * Declares an empty adapter class with no members or behaviour.
 */
package com.mm.appmodule.adapter;

public class SuggestAdapter {
}
