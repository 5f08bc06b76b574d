// Stand-in for Android-PickerView wheelview (not served by any registry): an item that names its own text in a picker.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
