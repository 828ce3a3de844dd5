/*
 * A HashSet of Entry values that adds no members of its own.
 */
package CyveVio;

import java.util.HashSet;

class EntrySet extends HashSet<Entry>
{

}
