/*
 * Stand-in for the rabinhash library's RabinHashFunction64, which no package registry serves.
 * Written from ShingleDocument's calls, with only the members it uses: the Rabin fingerprint of a
 * string's characters modulo an irreducible polynomial of degree 64.
 */
package com.planetj.math.rabinhash;

public class RabinHashFunction64 {

	/**
	 * x^64 + x^4 + x^3 + x + 1, irreducible over GF(2).
	 */
	public static final RabinHashFunction64 DEFAULT_HASH_FUNCTION = new RabinHashFunction64(0x1BL);

	/**
	 * The 64 lower coefficients of the polynomial; its x^64 term is implied.
	 */
	private final long P;

	public RabinHashFunction64(long P) {
		this.P = P;
	}

	public long getP() {
		return P;
	}

	/**
	 * Reads each character's 16 bits, most significant first, as the coefficients of a polynomial
	 * and returns it modulo P.
	 */
	public long hash(String s) {
		long fingerprint = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			for (int bit = 15; bit >= 0; bit--) {
				boolean overflow = fingerprint < 0;
				fingerprint <<= 1;
				if (overflow)
					fingerprint ^= P;
				fingerprint ^= (c >>> bit) & 1;
			}
		}
		return fingerprint;
	}
}
