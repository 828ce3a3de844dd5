/*
 * Collects the names of the table references found in a node tree, keeping each name once.
 * getNames computes the list through computeNames on first use and caches it, including an empty
 * result. computeNames searches from the source root with DistinctFilter, which accepts
 * simple-table nodes that carry a name or alias and copies each into a new RootNode. For each
 * match it keeps the alias, or else the name, and drops case-insensitive duplicates in order of
 * first appearance.
 */
package CyveVio;

import java.util.ArrayList;

final class DistinctNames
{
	private NodeSource source;
	private String[] names;

	public DistinctNames(NodeSource source)
	{
		this.source = source;
	}

	public String[] getNames()
	{
		if (names != null)
			return names;

		names = computeNames(source);
		return names;
	}

	private static String[] computeNames(NodeSource source)
	{
		if (source.getRoot() == null)
			return new String[0];

		NodeList<RootNode> tables = new NodeList<RootNode>();

		try
		{
			// A search that throws is treated like one that finds no tables.
			tables = NodeSearch.find(source.getRoot(), new DistinctFilter());
		}
		catch (Exception e)
		{
		}
		if (tables.size() == 0)
			return new String[0];

		ArrayList<String> distinct = new ArrayList<String>();

		// prefer the alias, fall back to the name; keep each only once
		for (RootNode table : tables)
		{
			String aliasOrName = (table.getAlias() == null) ? table.getName() : table.getAlias();
			boolean found = false;

			// For example, the aliases 'o' and 'O' plus an unaliased 'orders' give ['o',
			// 'orders'].
			for (String name : distinct)
			{
				if (Strings.equalsIgnoreCase(name, aliasOrName))
				{
					found = true;
					break;
				}
			}

			if (!found)
				distinct.add(aliasOrName);
		}

		return distinct.toArray(new String[0]);
	}

	static class DistinctFilter implements NodeVisitor
	{

		@Override
		public RootNode transform(RootNode item, ObjectType type)
		{
			return new RootNode(item.getAlias(), item.getName(), item.getSchema(), item.getCatalog());
		}

		@Override
		public boolean matches(RootNode item, ObjectType type)
		{

			if (ObjectType.SimpleTable == type)
			{
				if (item.getName() != null || item.getAlias() != null)
					return true;
			}

			return false;
		}

		@Override
		public boolean shouldDescend(RootNode item, ObjectType type)
		{
			return true;
		}
	};
}
