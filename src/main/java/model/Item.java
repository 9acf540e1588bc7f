package model;

/** An entry of an ItemList. */
public class Item {
}
