/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.zenrevo.spider;

public class DataBindingInfo {



}
