package common;

/** A parameter entry of an AlertBuilder. */
public class Entry {
}
