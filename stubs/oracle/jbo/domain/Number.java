// Stand-in for Oracle ADF's oracle.jbo.domain.Number: a decimal number.
package oracle.jbo.domain;

import java.math.BigDecimal;

public class Number {
    private final BigDecimal value;

    public Number(double value) {
        this.value = BigDecimal.valueOf(value);
    }

    public Number(long value) {
        this.value = BigDecimal.valueOf(value);
    }

    public int intValue() {
        return value.intValue();
    }

    public String toString() {
        return value.stripTrailingZeros().toPlainString();
    }
}
