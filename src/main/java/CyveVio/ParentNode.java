/*
 * A tree node owning a child list, a value and a SourceContext. accept visits the children before
 * the node itself, so a visitor sees each subtree bottom-up. write first hands the root rows from
 * collect to the writer at this node's ancestor depth, then writeChildren emits each subtree
 * deepest-first, and finally calls finish(true). Subclasses supply writeNode and may override
 * getRootNode, collectNodes or clearList.
 */
package CyveVio;

import java.util.ArrayList;
import java.util.List;

public abstract class ParentNode<P> extends AbstractNode<P> {

  private List<TreeElement<P>> children = new ArrayList<TreeElement<P>>();
  private SourceContext source;
  private P value;

  protected ParentNode(P value, SourceContext source, TreeElement<P> parent) {
    super(parent);
    this.source = source;
    this.value = value;
  }

  private RootNode lookupNode() {
    return getRootNode(getSource());
  }

  P getValue() {
    return value;
  }

  public List<TreeElement<P>> getChildren() {
    return children;
  }

  public SourceContext getSource() {
    return source;
  }

  /**
   * Counts ancestors: a root gives 0 and its grandchild gives 2.
   */
  protected int countDepth() {
    int result = 0;
    TreeElement node = getParent();

    while(node != null) {
      node = node.getParent();
      result++;
    }

    return result;
  }

  /**
   * Any exception from clearList, which a subclass may override, is swallowed.
   */
  protected void clearChildren() {
    try {
      clearList(children);
    } catch(Exception e) {
      // we ignore exceptions here
    }
  }

  protected void clearList(List<TreeElement<P>> list) {
    list.clear();
  }

  @Override
  protected <R> void accept(NodeVisitor<R, P> visitor)
      throws Exception {
    for(TreeElement<P> element: getChildren()) {
      element.accept(visitor);
    }
    visitor.visit(this, getValue());
  }

  public void write(ExportWriter out) throws Exception {
    collect(out);
    writeChildren(0, out);
    out.finish(true);
  }

  public void collect(ExportWriter out) throws Exception {
    ArrayList<RootNode> rows = collectNodes(out, getSource());
    out.writeList(countDepth(), rows);
  }

  /**
   * Children are written before their parent with currentRowDepth one higher; this depth counts
   * from the node where write started, unlike countDepth.
   */
  private void writeChildren(int currentRowDepth, ExportWriter out) throws Exception {
    for(TreeElement childNode : getChildren()) {
      // Only ParentNode children are written; other TreeElement children add no rows.
      if(childNode instanceof ParentNode) {
        ((ParentNode)childNode).writeChildren(currentRowDepth + 1, out);
      }
    }
    writeNode(currentRowDepth, out);
  }

  /**
   * Ignores both arguments and uses the root of this node's own source; a null root yields an
   * empty list.
   */
  protected ArrayList<RootNode> collectNodes(ExportWriter out, SourceContext source) throws Exception {
    ArrayList<RootNode> rows = new ArrayList<RootNode>();
    RootNode root = lookupNode();
    if(root != null) {
      rows.add(root);
    }
    return rows;
  }

  protected RootNode getRootNode(SourceContext source)  {
    return source.getRoot();
  }

  protected abstract void writeNode(int currentRowDepth, ExportWriter out) throws Exception;
}
