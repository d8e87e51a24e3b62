/*
 * Shows one route point's details in a dialog without a title bar. onCreate inflates the preview
 * layout, fills its text views from the point and wires the cancel view to dismiss the dialog.
 */
package com.renrerex.routePreview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renrerex.model.RoutePoint;

import net.norlalix.R;

public class RoutePreviewDialog extends Dialog {


    private final RoutePoint p;
    private Context context;

    /**
     * The point is kept as given and read only in onCreate, so changes made to it before the
     * dialog is first shown appear in the fields.
     */
    public RoutePreviewDialog(@NonNull Context context, RoutePoint p) {
        super(context);
        this.context = context;
        this.p = p;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so this must
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.renrerex_route_preview_dialog);

        TextView cancel = findViewById(R.id.map_cancel_route_button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView name = findViewById(R.id.route_point_name);
        TextView address = findViewById(R.id.route_point_address);
        TextView country = findViewById(R.id.route_point_country_text2);
        TextView city = findViewById(R.id.route_point_city);
        TextView postCode = findViewById(R.id.route_point_postal_code);
        TextView cargoNumber = findViewById(R.id.route_point_cargo_no);
        TextView lat = findViewById(R.id.route_point_lat);
        TextView lng = findViewById(R.id.route_point_lng);
        TextView comment = findViewById(R.id.route_point_comment);

        name.setText(p.getName());
        address.setText(p.getAddress());
        cargoNumber.setText(p.getComment());
        city.setText(p.getCity());
        postCode.setText(p.getPostalCode());
        comment.setText(p.getComment());
        country.setText(p.getCountryCode());

        // Any exception thrown while filling the coordinates is printed and leaves those two
        // fields as the layout defines them; the other fields are already set by then.
        try {
            lat.setText(String.valueOf(p.getLatitude()));
            lng.setText(String.valueOf(p.getLongitude()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
