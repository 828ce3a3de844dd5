package CyveVio;

import java.util.ArrayList;
import java.util.List;

/**
 * The problems found while reading one piece of data, in the order they were found.
 */
class ValidationResult
{
  private final List<String> errors = new ArrayList<>();

  void add(String error)
  {
    this.errors.add(error);
  }

  int count()
  {
    return this.errors.size();
  }

  String getError(int index)
  {
    return this.errors.get(index);
  }
}
