/*
 * Subclasses supply a word and its weight, and compareTo ranks them so that an ordinary sort
 * yields descending weight.
 */
package edu.raltetro.ist.simseerx.features;

/**
 * A weighted word. Sorting puts the highest weight first, so callers sort and take the top k.
 */
public abstract class GenericFeature implements Comparable<GenericFeature> {

	public abstract String getWord();

	public abstract double getWeight();

	// orders by descending weight
	@Override
	public int compareTo(GenericFeature o) {
		// The arguments are swapped from the usual order, so weight 0.9 sorts before 0.2.
		return Double.compare(o.getWeight(), getWeight());
	}
}
