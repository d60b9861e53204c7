/*
 * Checks Summary's aggregates over one attribute of the rows behind Host's iterator, each in a
 * text form and in a Number form. rows() adds one row per amount given, and a null amount is
 * stored as a missing value.
 */
package com.sd.util.common;

import com.sd.util.example.Host;

import oracle.jbo.Row;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class SummaryTest {
    private static final String IT = Host.ITERATOR;

    Host host;

    @BeforeEach
    void setUp() {
        // The uploads path is only a context parameter here; no test in this class touches files.
        host = new Host("uploads");
    }

    private void rows(Object... amounts) {
        for (Object amount : amounts) {
            Row row = new Row();
            row.setAttribute("Amount", amount);
            host.rows.add(row);
        }
    }

    @Test
    void aggregatesAsText() {
        // The values 3, 7 and 2 give a sum of 12, an average of 12 / 3 = 4, a count of 3, a
        // minimum of 2 and a maximum of 7.
        rows(3, 7, 2);
        assertEquals("12", Summary.getSum(IT, "Amount"));
        assertEquals("4", Summary.getAverage(IT, "Amount"));
        assertEquals("3", Summary.getCount(IT));
        assertEquals("2", Summary.getMin(IT, "Amount"));
        assertEquals("7", Summary.getMax(IT, "Amount"));
    }

    @Test
    void aggregatesAsNumber() throws Exception {
        rows(3, 7, 2);
        assertEquals("12", Summary.getSumAsNumber(IT, "Amount").toString());
        assertEquals("4", Summary.getAverageAsNumber(IT, "Amount").toString());
        assertEquals("3", Summary.getCountAsNumber(IT).toString());
        assertEquals("2", Summary.getMinAsNumber(IT, "Amount").toString());
        assertEquals("7", Summary.getMaxAsNumber(IT, "Amount").toString());
    }

    @Test
    void sampleDeviationAndVariance() throws Exception {
        // Sample variance: the mean is 4, the squared deviations are 1 + 9 + 4 = 14, and dividing
        // by n - 1 = 2 gives 7. The text form shows 7.0 while the Number form shows 7, and the
        // deviation is the square root of 7.
        rows(3, 7, 2);
        String stdDev = String.valueOf(Math.sqrt(7));
        assertEquals(stdDev, Summary.getStdDev(IT, "Amount"));
        assertEquals("7.0", Summary.getVariance(IT, "Amount"));
        assertEquals("7.0", Summary.getDeviation(IT, "Amount", Summary.VARIANCE));
        assertEquals(stdDev, Summary.getStdDevAsNumber(IT, "Amount").toString());
        assertEquals("7", Summary.getVarianceAsNumber(IT, "Amount").toString());
        assertEquals(stdDev, Summary.getDeviationAsNumber(IT, "Amount", Summary.STDDEV).toString());
    }

    @Test
    void noRowsGiveEmptyTextAndNull() throws Exception {
        // With no rows the text forms are empty strings and the Number forms are null.
        assertEquals("", Summary.getSum(IT, "Amount"));
        assertEquals("", Summary.getCount(IT));
        assertNull(Summary.getSumAsNumber(IT, "Amount"));
        assertNull(Summary.getCountAsNumber(IT));
    }

    @Test
    void nullAttributesAreSkipped() throws Exception {
        // Nulls are left out of every aggregate, so only 5 and 3 count: the mean is 4 and the
        // variance is (1 + 1) / 1 = 2.
        rows(null, 5, null, 3);
        assertEquals("3", Summary.getMin(IT, "Amount"));
        assertEquals("5", Summary.getMax(IT, "Amount"));
        assertEquals("3", Summary.getMinAsNumber(IT, "Amount").toString());
        assertEquals("5", Summary.getMaxAsNumber(IT, "Amount").toString());
        assertEquals("4", Summary.getAverage(IT, "Amount"));
        assertEquals("4", Summary.getAverageAsNumber(IT, "Amount").toString());
        assertEquals("2.0", Summary.getVariance(IT, "Amount"));
        assertEquals("2", Summary.getVarianceAsNumber(IT, "Amount").toString());
    }

    @Test
    void deviationUnderTwoValuesGivesEmptyTextAndNull() throws Exception {
        // One value, and then one value beside a null, leave too few values for a sample
        // deviation.
        rows(4);
        assertEquals("", Summary.getStdDev(IT, "Amount"));
        assertNull(Summary.getVarianceAsNumber(IT, "Amount"));
        rows((Object) null);
        assertEquals("", Summary.getStdDev(IT, "Amount"));
        assertNull(Summary.getVarianceAsNumber(IT, "Amount"));
    }

    @Test
    void aggregatesCoverAllRowsBeyondOneRange() throws Exception {
        // The 26 rows exceed the iterator's default range of 25, and the results show that every
        // row is read. The sum is 25 + 27 = 52 and the mean is 2. The squared deviations are 25
        // times 1 plus 625, which is 650, and dividing by 25 gives 26.
        for (int i = 0; i < 25; i++) {
            rows(1);
        }
        rows(27);
        assertEquals("52", Summary.getSum(IT, "Amount"));
        assertEquals("26", Summary.getCountAsNumber(IT).toString());
        assertEquals("26.0", Summary.getVariance(IT, "Amount"));
        assertEquals("26", Summary.getVarianceAsNumber(IT, "Amount").toString());
    }
}
