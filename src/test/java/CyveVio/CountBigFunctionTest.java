package CyveVio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CountBigFunctionTest {
    @Test
    void countsOneAsBigint() throws Exception {
        assertEquals(Long.valueOf(1), new CountBigFunction(false).evaluate(null, new Object[]{"x"}));
    }
}
