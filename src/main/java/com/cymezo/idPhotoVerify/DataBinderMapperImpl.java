/*
 * Maps data-binding layouts and binding ids for this module, which registers no layouts of its
 * own. The lookup tables are empty or hold only the default id, so both binder methods return null
 * and name lookups give 0. The base-adapters mapper is returned as a dependency for the framework
 * to consult.
 */
package com.cymezo.idPhotoVerify;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Empty, so get returns 0 for every layout id and both getDataBinder overloads return null at
   * their first check.
   */
  private static final SparseIntArray TAGGED_VIEW_IDS = new SparseIntArray(0);

  public DataBinderMapperImpl() {
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localizedId) {
    return NameByIdHolder.namesById.get(localizedId);
  }

  private static class NameByIdHolder {
    static final SparseArray<String> namesById = new SparseArray<String>(1);
    static {
      // Id 0 is the only entry; any other id gives null.
      namesById.put(0, "_all");
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    if (TAGGED_VIEW_IDS.get(layoutId) <= 0) {
      return null;
    }
    final Object tag = view.getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Null or empty arrays return null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    if (TAGGED_VIEW_IDS.get(layoutId) <= 0) {
      return null;
    }
    final Object tag = views[0].getTag();
    if(tag == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = IdByNameHolder.idsByName.get(tag);
    // Unknown tags map to 0, like null ones; the map is empty, so every tag does.
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class IdByNameHolder {
    static final HashMap<String, Integer> idsByName = new HashMap<String, Integer>(0);
  }
}
