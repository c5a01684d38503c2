/*
 * Stand-in for the trading server's database: the small data set of the stand-in server, read from
 * the pipe-separated text files under data/ on its class path. Lines starting with # are comments.
 */
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class DataSet {

	final List<String[]> users = read("users");
	final List<String[]> clients = read("clients");
	final List<String[]> branches = read("branches");
	final List<String[]> groups = read("groups");
	final List<String[]> exchanges = read("exchanges");
	final List<String[]> clearingTypes = read("clearing");
	final List<String[]> reports = read("reports");
	final List<String[]> entries = read("entries");

	/** The given column of every row. */
	static List<String> column(List<String[]> rows, int index) {
		List<String> values = new ArrayList<String>();
		for (String[] row : rows)
			values.add(row[index]);
		return values;
	}

	private static List<String[]> read(String name) {
		List<String[]> rows = new ArrayList<String[]>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				DataSet.class.getResourceAsStream("/data/" + name + ".txt"), StandardCharsets.UTF_8))) {
			for (String line = in.readLine(); line != null; line = in.readLine())
				if (!line.isBlank() && !line.startsWith("#"))
					rows.add(line.split("\\|", -1));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read data/" + name + ".txt", e);
		}
		return rows;
	}
}
