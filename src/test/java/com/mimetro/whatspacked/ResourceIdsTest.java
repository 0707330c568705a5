/*
 * Reads the symbol list aapt wrote, at the path given by the aapt.symbols property. Each int line,
 * split into kind, name and value, must match the static field of that name in R's inner class.
 * Styleable lines are skipped, and more than 100 entries must be checked, so a near-empty list
 * fails.
 */
package com.mimetro.whatspacked;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

/** The committed R.java is what the code is compiled with: aapt must give each resource its id. */
public class ResourceIdsTest {
	@Test
	public void aaptGivesEveryResourceTheIdOfRJava() throws Exception {
		List<String> symbols = Files.readAllLines(Paths.get(System.getProperty("aapt.symbols")));
		int checked = 0;
		for (String line : symbols) {
			String[] f = line.split(" ");
			if (f[0].equals("int") && !f[1].equals("styleable")) {
				int expected = R.class.getClassLoader().loadClass(R.class.getName() + "$" + f[1])
						.getField(f[2]).getInt(null);
				assertEquals(line, expected, Integer.decode(f[3]).intValue());
				checked++;
			}
		}
		assertTrue(checked > 100);
	}
}
