/*
 * Computes aggregates over one attribute across every row of an ADF iterator. Each call looks up
 * the iterator and sets its range size to -1 so that getAllRowsInRange returns all rows; the
 * iterator is left at that size afterwards. getAggregate and getDeviation return strings, with ""
 * for no result, while the AsNumber variants return oracle.jbo.domain.Number or null; the public
 * getters only choose an aggregate code. Values are converted through toString and
 * Double.parseDouble, so null and non-numeric values are skipped rather than failing the call.
 */
package com.sd.util.common;

import com.sd.util.adf.ADFUtils;

import oracle.adf.model.binding.DCIteratorBinding;
import oracle.jbo.Row;

public class Summary {
    /**
     * Aggregate codes shared by all methods; STDDEV and VARIANCE are handled only by the deviation
     * methods, and any unhandled code yields "" or null.
     */
    public static final int SUM = 1;
    public static final int AVERAGE = 2;
    public static final int COUNT = 3;
    public static final int MIN = 4;
    public static final int MAX = 5;
    public static final int STDDEV = 6;
    public static final int VARIANCE = 7;
    
    
    /**
     * Returns "" when there are no rows. Otherwise a single pass collects sum, min and max over
     * the parsable values. Example: values 3, null, "x", 7 give sum 10, average 5, min 3 and max
     * 7, while COUNT gives 4. With no parsable values, every result stays 0.0.
     */
    private static String getAggregate(String iteratorName, String attributeName, int aggregate) {
        DCIteratorBinding iter = ADFUtils.findIterator(iteratorName);
        iter.setRangeSize(-1);
        Row[] rows = iter.getAllRowsInRange();
        if (rows == null || rows.length == 0) {
            return "";
        }
        double sum = 0.0;
        double average = 0.0;
        long count = rows.length;
        long numericCount = 0;
        double min = 0.0;
        double max = 0.0;
        
        // COUNT returns the total row count before the loop, so rows with null or non-numeric
        // values are included and attributeName is never read; this is why getCount passes null
        // for it.
        if (aggregate == COUNT) {
            return count + "";
        }
        boolean notNullFound = false;
        for (int i = 0; i < rows.length; i++) {
            Row row = rows[i];
            Object attr = row.getAttribute(attributeName);
            if (attr != null) {
                try {
                    double value = Double.parseDouble(attr.toString());
                    
                    // Seeding min and max from the first parsable value keeps the initial 0.0 from
                    // winning: values -5 and -2 give max -2, not 0.
                    if (!notNullFound) {
                        min = value;
                        max = value;
                        notNullFound = true;
                    } 
                                                                
                    sum += value;
                    numericCount++;
                    if (value > max) {
                        max = value;
                    }
                    if (value < min) {
                        min = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }    
        
        // Math.max covers the case of no parsable values: sum 0 divided by 1 gives average 0
        // instead of NaN.
        average = sum / Math.max(numericCount, 1);
        // String concatenation formats the result through the Number's toString. If building the
        // Number throws, the exception is logged and "" is returned.
        try {
            if (aggregate == SUM) {
                return new oracle.jbo.domain.Number(sum) + "";
            } else if (aggregate == AVERAGE) {
                return new oracle.jbo.domain.Number(average) + "";
            } else if (aggregate == MIN) {
                return new oracle.jbo.domain.Number(min) + "";
            } else if (aggregate == MAX) {
                return new oracle.jbo.domain.Number(max) + "";
            } else {
                return "";
            }
        } catch (Exception sqle) {
            sqle.printStackTrace();
            return "";
        }
    }
    
    /**
     * Performs the same computation as getAggregate but returns the Number itself: null for no
     * rows or an unhandled code. A failure while building the Number propagates as the declared
     * Exception.
     */
    private static oracle.jbo.domain.Number getAggregateAsNumber(String iteratorName, String attributeName, int aggregate) throws Exception {
        DCIteratorBinding iter = ADFUtils.findIterator(iteratorName);
        iter.setRangeSize(-1);
        Row[] rows = iter.getAllRowsInRange();
        if (rows == null || rows.length == 0) {
            return null;
        }
        double sum = 0.0;
        double average = 0.0;
        long count = rows.length;
        long numericCount = 0;
        double min = 0.0;
        double max = 0.0;
        
        if (aggregate == COUNT) {
            return new oracle.jbo.domain.Number(count);
        }
        boolean notNullFound = false;
        for (int i = 0; i < rows.length; i++) {
            Row row = rows[i];
            Object attr = row.getAttribute(attributeName);
            if (attr != null) {
                try {
                    double value = Double.parseDouble(attr.toString());
                    
                    if (!notNullFound) {
                        min = value;
                        max = value;
                        notNullFound = true;
                    } 
                                                                
                    sum += value;
                    numericCount++;
                    if (value > max) {
                        max = value;
                    }
                    if (value < min) {
                        min = value;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }    
        
        average = sum / Math.max(numericCount, 1);
        if (aggregate == SUM) {
            return new oracle.jbo.domain.Number(sum);
        } else if (aggregate == AVERAGE) {
            return new oracle.jbo.domain.Number(average);
        } else if (aggregate == MIN) {
            return new oracle.jbo.domain.Number(min);
        } else if (aggregate == MAX) {
            return new oracle.jbo.domain.Number(max);
        } else {
            return null;
        }
    }
    
    
    /**
     * Returns "" rather than "0" when the iterator has no rows.
     */
    public static String getSum(String iteratorName, String attributeName) {
        return getAggregate(iteratorName, attributeName, SUM);
    }
    
    public static oracle.jbo.domain.Number getSumAsNumber(String iteratorName, String attributeName) throws Exception {
        return getAggregateAsNumber(iteratorName, attributeName, SUM);
    }
    
    public static String getAverage(String iteratorName, String attributeName) {
        return getAggregate(iteratorName, attributeName, AVERAGE);
    }

    public static String getCount(String iteratorName) {
        return getAggregate(iteratorName, null, COUNT);
    }
    
    public static String getMin(String iteratorName, String attributeName) {
        return getAggregate(iteratorName, attributeName, MIN);
    }
    
    public static String getMax(String iteratorName, String attributeName) {
        return getAggregate(iteratorName, attributeName, MAX);
    }
    
    /**
     * Computes the sample standard deviation or variance in two passes: the first finds the mean
     * of the parsable values, and the second sums squared differences from it. Example: 2, 4, 6
     * give mean 4, squared differences 4 + 0 + 4 = 8, variance 8 / 2 = 4 and standard deviation
     * 2.0. Results are plain double strings such as "4.0", not Number-formatted.
     */
    public static String getDeviation(String iteratorName, String attributeName, int type) {
        DCIteratorBinding iter = ADFUtils.findIterator(iteratorName);
        iter.setRangeSize(-1);
        Row[] rows = iter.getAllRowsInRange();
        // At least two rows are required before any parsing, since the n - 1 divisor needs two
        // values.
        if (rows == null || rows.length < 2) {
            return "";
        }
        double average = 0.0;
        double sum = 0.0;
        long numericCount = 0;
        for (int i = 0; i < rows.length; i++) {
            Row row = rows[i];
            Object attr = row.getAttribute(attributeName);
            if (attr != null) {
                try {
                    double value = Double.parseDouble(attr.toString());                                                             
                    sum += value;      
                    numericCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        // Needed because two or more rows do not ensure two parsable values; with one,
        // numericCount - 1 would be 0.
        if (numericCount < 2) {
            return "";
        }
        average = sum / numericCount;
        double diffsquare = 0.0;
        // Each row is parsed again; a value that failed in the first pass fails here too, so both
        // passes use the same set of values.
        for (int i = 0; i < rows.length; i++) {
            Row row = rows[i];
            Object attr = row.getAttribute(attributeName);
            if (attr != null) {
                try {
                    double value = Double.parseDouble(attr.toString());                                                             
                    double diff = value - average;
                    diffsquare += diff * diff;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sample variance (divided by n - 1)
        double variance = diffsquare / (numericCount - 1);
        double stdDev = Math.sqrt(variance);        
        // Any type other than STDDEV or VARIANCE still runs both passes and then returns "".
        if (type == STDDEV) {
            return stdDev + "";
        } else if (type == VARIANCE) {
            return variance + "";
        } else {
            return "";
        }
    }
    
    public static String getStdDev(String iteratorName, String attributeName) {
        return getDeviation(iteratorName, attributeName, STDDEV);
    }
    
    public static String getVariance(String iteratorName, String attributeName) {
        return getDeviation(iteratorName, attributeName, VARIANCE);        
    }
    
    public static oracle.jbo.domain.Number getAverageAsNumber(String iteratorName, String attributeName) throws Exception {
        return getAggregateAsNumber(iteratorName, attributeName, AVERAGE);
    }

    public static oracle.jbo.domain.Number getCountAsNumber(String iteratorName) throws Exception {
        return getAggregateAsNumber(iteratorName, null, COUNT);
    }
    
    public static oracle.jbo.domain.Number getMinAsNumber(String iteratorName, String attributeName) throws Exception {
        return getAggregateAsNumber(iteratorName, attributeName, MIN);
    }
    
    public static oracle.jbo.domain.Number getMaxAsNumber(String iteratorName, String attributeName) throws Exception {
        return getAggregateAsNumber(iteratorName, attributeName, MAX);
    }
    
    /**
     * Number variant of getDeviation: same two passes and same results as the string form, with
     * null in place of "" for too few values or an unhandled type.
     */
    public static oracle.jbo.domain.Number getDeviationAsNumber(String iteratorName, String attributeName, int type) throws Exception {
        DCIteratorBinding iter = ADFUtils.findIterator(iteratorName);
        iter.setRangeSize(-1);
        Row[] rows = iter.getAllRowsInRange();
        // Null here, like the later null returns, means too few rows for a sample statistic.
        if (rows == null || rows.length < 2) {
            return null;
        }
        double average = 0.0;
        double sum = 0.0;
        long numericCount = 0;
        for (int i = 0; i < rows.length; i++) {
            Row row = rows[i];
            Object attr = row.getAttribute(attributeName);
            if (attr != null) {
                try {
                    double value = Double.parseDouble(attr.toString());                                                             
                    sum += value;      
                    numericCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        if (numericCount < 2) {
            return null;
        }
        average = sum / numericCount;
        double diffsquare = 0.0;
        for (int i = 0; i < rows.length; i++) {
            Row row = rows[i];
            Object attr = row.getAttribute(attributeName);
            if (attr != null) {
                try {
                    double value = Double.parseDouble(attr.toString());                                                             
                    double diff = value - average;
                    diffsquare += diff * diff;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Sample variance (divided by n - 1)
        double variance = diffsquare / (numericCount - 1);
        double stdDev = Math.sqrt(variance);        
        if (type == STDDEV) {
            return new oracle.jbo.domain.Number(stdDev);
        } else if (type == VARIANCE) {
            return new oracle.jbo.domain.Number(variance);
        } else {
            return null;
        }
    }
    
    public static oracle.jbo.domain.Number getStdDevAsNumber(String iteratorName, String attributeName) throws Exception {
        return getDeviationAsNumber(iteratorName, attributeName, STDDEV);
    }
    
    public static oracle.jbo.domain.Number getVarianceAsNumber(String iteratorName, String attributeName)  throws Exception{
        return getDeviationAsNumber(iteratorName, attributeName, VARIANCE);        
    }
}
