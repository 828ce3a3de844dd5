package CyveVio;

/**
 * Base of the toolkit's binary parsers. It keeps no reading state: each parser holds its own
 * buffer, offset and reading methods.
 */
abstract class ParserBase
{
}
