package CustomClass;

/**
 * Converts a Gregorian date to the Iranian (Jalali) calendar. The date is given as text of fixed
 * width, "yyyy/mm/dd", so that two dates compare as strings.
 */
public class CalendarTool {

	private static final int[] daysBeforeGregorianMonth = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

	private int iranianYear;
	private int iranianMonth;
	private int iranianDay;

	public CalendarTool(int year, int month, int day) {
		// days counted from a fixed origin, then split into 33-year cycles, 4-year groups and years
		int yearOfMarch = (month > 2) ? (year + 1) : year;
		int days = 355666 + (365 * year) + ((yearOfMarch + 3) / 4) - ((yearOfMarch + 99) / 100) + ((yearOfMarch + 399) / 400) + day
				+ daysBeforeGregorianMonth[month - 1];
		iranianYear = -1595 + (33 * (days / 12053));
		days %= 12053;
		iranianYear += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			iranianYear += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		// the first six months have 31 days, the next ones 30
		if (days < 186) {
			iranianMonth = 1 + days / 31;
			iranianDay = 1 + days % 31;
		} else {
			iranianMonth = 7 + (days - 186) / 30;
			iranianDay = 1 + (days - 186) % 30;
		}
	}

	public String getIranianDate() {
		return String.format(java.util.Locale.US, "%04d/%02d/%02d", iranianYear, iranianMonth, iranianDay);
	}
}
