/*
 * Row holder with a single text view for a label.
 */
package com.zj.foot_city.adapter;

import android.widget.TextView;

class ClasViewLfet {
	TextView tv;
}
