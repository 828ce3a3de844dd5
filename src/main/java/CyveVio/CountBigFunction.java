/*
 * Declares COUNT_BIG with SQL type BIGINT; its evaluate returns 1 for any arguments.
 */
package CyveVio;

class CountBigFunction extends AbstractFunction {

	public CountBigFunction(boolean variadic) {
		super("COUNT_BIG", java.sql.Types.BIGINT, variadic);
	}

	@Override
	public Object evaluate(FunctionContext ctx, Object[] args) throws Exception {
		return 1;
	}

}
