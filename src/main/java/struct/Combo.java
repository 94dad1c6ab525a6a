/*
 * Pairs a list of text items with a selected index, and builds lists of numbers as text.
 */
package struct;

public class Combo {

	private int index;
	private String[] items;

	public Combo(int index, String[] items) {
		this.index = index;
		this.items = items;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getValue() {
		// An index that items does not hold shows as empty text.
		if (index < 0 || index >= items.length)
			return "";
		return items[index];
	}

	public String[] getItems() {
		return items;
	}

	/**
	 * The upper bound is exclusive: getNumbers(1, 4) gives "1", "2", "3", and a max below min
	 * makes a negative array size and throws.
	 */
	public static String[] getNumbers(int min, int max) {
		String[] items = new String[max - min];

		for (int i = 0; i < items.length; i++)
			items[i] = "" + (min + i);

		return items;
	}
}
