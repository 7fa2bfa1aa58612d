// Stand-in for in.srain.cube.views.ptr.GridViewWithHeaderAndFooter (a grid class outside the served
// ultra-ptr 1.0.11 jar): a plain GridView; the app adds no header or footer to it.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.widget.GridView;

public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }
}
