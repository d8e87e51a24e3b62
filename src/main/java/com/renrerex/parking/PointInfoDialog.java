/*
 * Shows one parking point's details in a dialog with no title bar and lets the user start
 * navigation to it. onCreate inflates the layout, copies the name, texts, amenity flags, spot
 * count and formatted remaining distance into the views, and wires the two buttons. The context
 * passed in must be a MapActivity, since navigation and distance formatting both cast it to reach
 * the application.
 */
package com.renrerex.parking;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrerex.NavigateRenrerex;
import com.renrerex.model.LatLng;

import net.norlalix.R;
import net.norlalix.plus.OsmAndFormatter;
import net.norlalix.plus.activities.MapActivity;

public class PointInfoDialog extends Dialog {

    /**
     * Kept for the casts to MapActivity in navigateToPoint and getDistance.
     */
    private Context context;
    private final ParkingPoint p;

    public PointInfoDialog(@NonNull Context context, ParkingPoint p) {
        super(context);
        this.context = context;
        this.p = p;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.renrerex_point_info_dialog);
        ImageButton cancel = findViewById(R.id.map_cancel_route_button);

        // Closes the dialog without starting navigation.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView go = findViewById(R.id.map_go_route_button);

        // Hands the point to the navigation object and then closes the dialog.
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPoint();
            }
        });

        TextView name = findViewById(R.id.name);
        TextView description = findViewById(R.id.description);
        TextView address = findViewById(R.id.address);
        TextView distance = findViewById(R.id.distance);

        CheckBox placetosleep = findViewById(R.id.placetosleep);
        CheckBox wc = findViewById(R.id.wc);
        CheckBox paid = findViewById(R.id.paid);
        CheckBox food = findViewById(R.id.food);
        CheckBox works247 = findViewById(R.id.works247);
        CheckBox gas = findViewById(R.id.gas);
        CheckBox wash = findViewById(R.id.wash);
        CheckBox fenced = findViewById(R.id.fenced);
        CheckBox medic = findViewById(R.id.medic);
        CheckBox wifi = findViewById(R.id.wifi);
        CheckBox electricity = findViewById(R.id.electricity);
        CheckBox shower = findViewById(R.id.shower);
        CheckBox camera = findViewById(R.id.camera);
        CheckBox repair = findViewById(R.id.repair);
        CheckBox lighting = findViewById(R.id.lighting);
        TextView parkingSpots = findViewById(R.id.parkingSpots);

        // TextView shows null text as empty, so points without a name, description or address
        // leave blank fields.
        name.setText(p.getName());
        description.setText(p.getDescription());
        address.setText(p.getAddress());
        // The distance is fixed when the dialog is built and does not follow later location
        // updates.
        distance.setText(getDistance());

        // The boxes only show the point's flags; no listener writes a toggled box back to the
        // point.
        placetosleep.setChecked(p.isPlacetosleep());
        wc.setChecked(p.isWc());
        paid.setChecked(p.isPaid());
        food.setChecked(p.isFood());
        works247.setChecked(p.isWorks247());
        gas.setChecked(p.isGas());
        wash.setChecked(p.isWash());
        fenced.setChecked(p.isFenced());
        medic.setChecked(p.isMedic());
        wifi.setChecked(p.isWifi());
        electricity.setChecked(p.isElectricity());
        shower.setChecked(p.isShower());
        camera.setChecked(p.isCamera());
        repair.setChecked(p.isRepair());
        lighting.setChecked(p.isLighting());

        // E.g. 12 spots shows as "🚚(12)".
        parkingSpots.setText("🚚(" + p.getParkingSpots() + ")");
    }

    /**
     * Routes to the point's coordinates through the application's NavigateRenrerex, then
     * dismisses.
     */
    private void navigateToPoint() {
        NavigateRenrerex renreRex = ((MapActivity) context).getMyApplication().getRenreRex();
        renreRex.navigateToCoordinates(new LatLng(p.getLatitude(), p.getLongitude()));
        dismiss();
    }

    /**
     * Formats distLeft, the remaining distance last computed by the plugin, through the app's
     * distance formatter.
     */
    public String getDistance() {
        return OsmAndFormatter.getFormattedDistance(p.getDistLeft(), ((MapActivity) context).getMyApplication());
    }

}
