/*
 * Implements the lookup3 hash over a string's UTF-8 bytes. hash consumes the bytes in 12-byte
 * blocks and mixes three 32-bit accumulators after each block. It then adds the 1 to 12 leftover
 * bytes and applies the final avalanche. Both public methods share this core and differ only in
 * how many of its two outputs they return, widened to BigInteger so values above 2^31 stay
 * positive.
 */
package edu.raltetro.ist.simseerx.hashes;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Bob Jenkins' lookup3 hash over the UTF-8 bytes of a string, read little-endian. Results are
 * unsigned 32-bit values, so the empty string with no seed hashes to 0xdeadbeef.
 */
public class JenkinsHash {

	/**
	 * hashlittle: one 32-bit hash of the string, seeded by initval.
	 */
	public BigInteger hashlittle(String key, int initval) {
		return unsigned(hash(key, initval, 0)[0]);
	}

	/**
	 * hashlittle2: returns {c, b}, two 32-bit hashes of the string, seeded by pc and pb. c equals
	 * hashlittle(key, pc) when pb is 0.
	 */
	public BigInteger[] hashlittle2(String key, int pc, int pb) {
		int[] cb = hash(key, pc, pb);
		return new BigInteger[] {unsigned(cb[0]), unsigned(cb[1])};
	}

	private static BigInteger unsigned(int value) {
		// toUnsignedLong reinterprets the bits rather than the value, so -1 becomes 4294967295.
		return BigInteger.valueOf(Integer.toUnsignedLong(value));
	}

	private static int[] hash(String key, int pc, int pb) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		int length = k.length;
		int a, b, c;
		// length and pc enter all three accumulators, while pb changes only c; this is why
		// hashlittle passes 0 for pb.
		a = b = c = 0xdeadbeef + length + pc;
		c += pb;

		int offset = 0;
		// The loop runs while more than 12 bytes remain, so the last full block goes through final
		// rather than mix; a 24-byte key runs mix once and final once.
		while (length > 12) {
			a += word(k, offset, 4);
			b += word(k, offset + 4, 4);
			c += word(k, offset + 8, 4);
			// mix(a,b,c)
			a -= c;  a ^= Integer.rotateLeft(c, 4);  c += b;
			b -= a;  b ^= Integer.rotateLeft(a, 6);  a += c;
			c -= b;  c ^= Integer.rotateLeft(b, 8);  b += a;
			a -= c;  a ^= Integer.rotateLeft(c, 16); c += b;
			b -= a;  b ^= Integer.rotateLeft(a, 19); a += c;
			c -= b;  c ^= Integer.rotateLeft(b, 4);  b += a;
			length -= 12;
			offset += 12;
		}
		// Reached only by an empty key, because the loop always leaves 1 to 12 bytes otherwise;
		// the seeded accumulators are returned without any mixing.
		if (length == 0)
			return new int[] {c, b};

		// the last 1 to 12 bytes
		a += word(k, offset, Math.min(length, 4));
		if (length > 4)
			b += word(k, offset + 4, Math.min(length - 4, 4));
		if (length > 8)
			c += word(k, offset + 8, length - 8);

		// final(a,b,c)
		c ^= b; c -= Integer.rotateLeft(b, 14);
		a ^= c; a -= Integer.rotateLeft(c, 11);
		b ^= a; b -= Integer.rotateLeft(a, 25);
		c ^= b; c -= Integer.rotateLeft(b, 16);
		a ^= c; a -= Integer.rotateLeft(c, 4);
		b ^= a; b -= Integer.rotateLeft(a, 14);
		c ^= b; c -= Integer.rotateLeft(b, 24);
		return new int[] {c, b};
	}

	/**
	 * Up to four bytes from offset as a little-endian word.
	 */
	private static int word(byte[] k, int offset, int count) {
		int w = 0;
		for (int i = 0; i < count; i++)
			w += (k[offset + i] & 0xff) << (8 * i);
		return w;
	}
}
