/*
 * Shows a five-star rating dialog on a transparent window. Tapping a star fills it and every star
 * before it, and sets rating to 0 for one to three stars or to 1 for four or five. The submit
 * button then opens the app's store page for 1 or a mail chooser for 0, and shows a toast when
 * nothing was chosen. The not-now button only dismisses the dialog.
 */
package com.dorneno.artgenerator;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class rate_app extends Dialog {

    ImageView r1,r2,r3,r4,r5,later,ok;
    RelativeLayout rela;

    public rate_app(Context context, Object o) {
        super(context);
    }


    // -1: nothing selected, 0: 1-3 stars (send feedback mail), 1: 4-5 stars (open store page)
    int rating=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_app);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rela=findViewById(R.id.popp);
        r1=findViewById(R.id.star1);
        r2=findViewById(R.id.star2);
        r3=findViewById(R.id.star3);
        r4=findViewById(R.id.star4);
        r5=findViewById(R.id.star5);
        later=findViewById(R.id.notnow);
        ok=findViewById(R.id.submit);
        HelperResizer.getheightandwidth(getContext());
        HelperResizer.setSize(rela,867,1215,true);
        HelperResizer.setSize(r1,117,113,true);
        HelperResizer.setSize(r2,117,113,true);
        HelperResizer.setSize(r3,117,113,true);
        HelperResizer.setSize(r4,117,113,true);
        HelperResizer.setSize(r5,117,113,true);
        HelperResizer.setSize(later,312,167,true);
        HelperResizer.setSize(ok,312,167,true);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting with no star chosen only warns and keeps the dialog open.
                if (rating==-1) {
                    Toast.makeText(getContext(), "Please Select at least one Star", Toast.LENGTH_SHORT).show();
                }else if (rating==1){
                    // Builds the store link from the running package name, so it follows the app's
                    // id without hard-coding it.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    // Resetting rating before dismissing means this same dialog instance starts
                    // with nothing selected if it is shown again.
                    rating=-1;
                    dismiss();
                }else if (rating == 0){
                    disableAllStars();
                    Intent intent=new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/plain");
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"}); // String
                    // Of Recipients Mail Address
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Response For This Application");
                    intent.putExtra(Intent.EXTRA_TEXT,"Thank you For your Response. If you have Any Suggestion then You may type Here. \n");
                    intent.setPackage("com.google.android.gm");



                    // A missing handler raises ActivityNotFoundException, which is caught and
                    // reported with a toast, and the dialog still closes below.
                    try {
                        getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getContext(),"There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                    rating=-1;
                    dismiss();
                    disableAllStars();
                }
            }
        });

        // Each star listener clears all five images first and then fills from r1 up to the tapped
        // star; for example, tapping r3 after r5 leaves r1 to r3 filled and r4 and r5 empty.
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating=0;
                disableAllStars();
                r1.setImageResource(R.drawable.star_fill);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating=0;
                disableAllStars();
                r1.setImageResource(R.drawable.star_fill);
                r2.setImageResource(R.drawable.star_fill);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating=0;
                disableAllStars();
                r1.setImageResource(R.drawable.star_fill);
                r2.setImageResource(R.drawable.star_fill);
                r3.setImageResource(R.drawable.star_fill);
            }
        });
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Four and five stars share the value 1, so both lead to the store page on submit.
                rating=1;
                disableAllStars();
                r1.setImageResource(R.drawable.star_fill);
                r2.setImageResource(R.drawable.star_fill);
                r3.setImageResource(R.drawable.star_fill);
                r4.setImageResource(R.drawable.star_fill);
            }
        });
        r5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating=1;
                disableAllStars();
                r1.setImageResource(R.drawable.star_fill);
                r2.setImageResource(R.drawable.star_fill);
                r3.setImageResource(R.drawable.star_fill);
                r4.setImageResource(R.drawable.star_fill);
                r5.setImageResource(R.drawable.star_fill);
            }
        });


    }
    /**
     * Resets all five star images to unfilled without touching rating; it runs before each fill
     * and when a low rating is submitted.
     */
    private void disableAllStars() {
        r1.setImageResource(R.drawable.star_unfill);
        r2.setImageResource(R.drawable.star_unfill);
        r3.setImageResource(R.drawable.star_unfill);
        r4.setImageResource(R.drawable.star_unfill);
        r5.setImageResource(R.drawable.star_unfill);
    }
}
