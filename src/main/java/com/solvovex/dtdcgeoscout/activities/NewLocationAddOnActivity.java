/*
 * Collects the add-on details of a new location, such as opening and closing hours, closing days,
 * office floor, staff count, shop area, PUDO storage, remarks, signage size, parking and CCTV,
 * then saves them to shared preferences and opens the camera screen. Most fields are filled
 * through dialogs rather than typing. Two time pickers, whose spinners are narrowed by reflection,
 * report into one shared listener, which reads the hours field to know whether the opening or the
 * closing text gets the time. Single- and multi-choice lists fill the floor, staff count and
 * closing days. The closing-days dialog commits its days to preferences as soon as OK is pressed,
 * while the other values are written only when Save passes its required-field checks; the
 * keySuffix and cameraScreen hooks choose the key names and the next screen.
 */
package com.solvovex.dtdcgeoscout.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.util.Constant;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewLocationAddOnActivity extends AppCompatActivity {


    /**
     * Read-only text views filled by dialogs or time pickers; the save handler only checks that
     * each holds some text.
     */
    TextView openingHoursEdit,closingHoursEdit,closingDaysEdit,officeFloorEdit, noofemloyeesEdit;
    /**
     * Typed fields; their watchers mark them red with an error while empty and blue while being
     * edited.
     */
    EditText shopAreaEdit,pudoStorageEdit;


    /**
     * Copies of the field texts taken when Save passes its checks, then written out by
     * storeAddOnAndOpenCamera; parkingAvailable and cctv hold "yes" or "no" from the toggles.
     */
    String facilityCode,  facilityNameDB, openingHoursDB, closingHoursDB,closingDaysDB,officeFloorDB,noOfEmpDB,shopAreaDB,pudoStorageDB,remarksDB,
            parkingAvailable, closingDays1DB, closingDays2DB, cctv;
    /**
     * Choices of the closing-days dialog; index 0 is "None", which is refused when picked as one
     * of two days.
     */
    final CharSequence[] days = new CharSequence[]{"None", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday",
  "Sunday"};
    /**
     * Floor choices; the picked label is lowercased before it is stored, e.g. "Ground" becomes
     * "ground".
     */
    final CharSequence[] floor = new CharSequence[]{"Basement", "Ground", "First", "Second", "Third"};
    final CharSequence[] noofemp = new CharSequence[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Scratch values used while parsing the closing-days choice; they hold full names first, then
     * three-letter abbreviations.
     */
    String day1 = null, day2 = null;
    /**
     * Days checked in the closing-days dialog, in the order they were checked; cleared each time
     * the dialog opens.
     */
    final ArrayList seletedItems = new ArrayList();
    /**
     * The closing-days dialog; the alert dialogs elsewhere use locals of the same name that hide
     * this field.
     */
    AlertDialog dialog;
    int maxDays;
    /**
     * "open" or "close", set just before a picker opens so the shared onTimeSetListener knows
     * which text view receives the chosen time.
     */
    String hours;
    EditText specialRemarksEdit, signageBoardBreadthET, signageBoardLengthET;
    String signageLength, signageBreadth;
    ToggleButton cctvToggleButton, parkingAvailableToggleButton;

    Button newAddOnNewLocation;
    DatabaseHelper db;
    SharedPreferences fcodeSP;
    /**
     * The time picker shown last, either the opening or the closing variant.
     */
    TimePickerDialog timePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters only in that every view must be found before its listeners are
        // attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_location_add_on);
        setSupportActionBar(findViewById(R.id.toolbar));
        db = new DatabaseHelper(this);
        // Every write on this screen uses the same "MyPref" file.
        fcodeSP = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        facilityNameDB = fcodeSP.getString("FACILITY_NAME_NEW_LOCATION", "");
        openingHoursEdit = findViewById(R.id.openinghoursEditNewLoction);
        closingHoursEdit = findViewById(R.id.closinghoursEditNewLocation);
        closingDaysEdit = findViewById(R.id.closingDaysEditNewLocation);
        officeFloorEdit = findViewById(R.id.officefloorEditNewLocation);
        noofemloyeesEdit = findViewById(R.id.noofemployeesEditNewLocation);
        parkingAvailableToggleButton = findViewById(R.id.parkingAvailableSwitchNewLocation);
        cctvToggleButton = findViewById(R.id.cctvSwitchNewLocation);
        shopAreaEdit = findViewById(R.id.shopareaEditNewLocation);
        pudoStorageEdit = findViewById(R.id.pudostoragespaceEditNewLocation);
        specialRemarksEdit = findViewById(R.id.specialRemarksEditNewLocation);
        newAddOnNewLocation = findViewById(R.id.saveButtonNewAddOnNewLocation);
        signageBoardLengthET = findViewById(R.id.signageBoardNewLocationLength);
        signageBoardBreadthET = findViewById(R.id.signageBoardNewLocationBreadth);



        // Leaving the field returns it to the white background, clearing a highlight left from
        // editing.
        specialRemarksEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    specialRemarksEdit.setBackgroundResource(R.drawable.corners_white);
                }
            }
        });

        // Save checks the required fields in a fixed order: opening hours, closing hours, closing
        // days, floor, shop area, PUDO storage, employees. The first empty one stops the save with
        // an alert and nothing is stored. Remarks and signage sizes are optional and may be saved
        // empty.
        newAddOnNewLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before an alert or the next screen appears.
                hideKeyboard();

                // Only emptiness is checked here; the texts are not parsed or range-checked at
                // this point.
                if (openingHoursEdit.getText().toString().length() > 0) {
                    if (closingHoursEdit.getText().toString().length() > 0) {
                          if (closingDaysEdit.getText().toString().length() > 0) {
                              if (officeFloorEdit.getText().toString().length() > 0) {
                                  if (shopAreaEdit.getText().toString().length() > 0) {
                                       if (pudoStorageEdit.getText().toString().length() > 0) {
                                           if (noofemloyeesEdit.getText().toString().length() > 0) {


                                               // These copies must be taken before
                                               // storeAddOnAndOpenCamera runs, since that method
                                               // reads these fields rather than the views.
                                               openingHoursDB = openingHoursEdit.getText().toString();
                                               closingHoursDB = closingHoursEdit.getText().toString();
                                               closingDaysDB = closingDaysEdit.getText().toString();
                                               officeFloorDB = officeFloorEdit.getText().toString();
                                               shopAreaDB = shopAreaEdit.getText().toString();
                                               pudoStorageDB = pudoStorageEdit.getText().toString();
                                               noOfEmpDB = noofemloyeesEdit.getText().toString();
                                               remarksDB = specialRemarksEdit.getText().toString();
                                               signageLength = signageBoardLengthET.getText().toString();
                                               signageBreadth = signageBoardBreadthET.getText().toString();



                                               // Reached only when all seven required fields hold
                                               // text.
                                               storeAddOnAndOpenCamera();

                                           } else {

                                               // Marks the employees field red; choosing a value
                                               // from its dialog later resets it to white.
                                               noofemloyeesEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                                               AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                                               alert.setTitle("Number of Employees");
                                               alert.setMessage("Select Number of Employees");
                                               alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                   public void onClick(DialogInterface dialog, int whichButton) {
                                                   }
                                               });

                                               // Touching outside does not close the alert, so the
                                               // user must press OK, whose listener does nothing
                                               // beyond closing it.
                                               Dialog dialog = alert.create();
                                               dialog.setCanceledOnTouchOutside(false);
                                               dialog.show();

                                           }
                                       } else {

                                           // A red border here is cleared by the field's watcher
                                           // as soon as the user types.
                                           pudoStorageEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                                           AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                                           alert.setTitle("Pudo Storage");
                                           alert.setMessage("Enter Pudo Storage Space");
                                           alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int whichButton) {
                                               }
                                           });

                                           Dialog dialog = alert.create();
                                           dialog.setCanceledOnTouchOutside(false);
                                           dialog.show();
                                       }

                                  } else {

                                      shopAreaEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                                      AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                                      alert.setTitle("Shop Area");
                                      alert.setMessage("Enter your Shop Area");
                                      alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                          public void onClick(DialogInterface dialog, int whichButton) {
                                          }
                                      });

                                      Dialog dialog = alert.create();
                                      dialog.setCanceledOnTouchOutside(false);
                                      dialog.show();
                                  }

                              } else {

                                  officeFloorEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                                  AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                                  alert.setTitle("Office Floor");
                                  alert.setMessage("Select your Office Floor");
                                  alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                      public void onClick(DialogInterface dialog, int whichButton) {
                                      }
                                  });

                                  Dialog dialog = alert.create();
                                  dialog.setCanceledOnTouchOutside(false);
                                  dialog.show();
                              }

                          } else {

                              // Closing days, closing hours and opening hours get an alert only,
                              // with no red border, when they are empty.
                              AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                              alert.setTitle("Closing Days");
                              alert.setMessage("Select Max 2 Days");
                              alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog, int whichButton) {
                                  }
                              });

                              Dialog dialog = alert.create();
                              dialog.setCanceledOnTouchOutside(false);
                              dialog.show();
                          }

                    } else {

                        // The message repeats the range the closing picker offers and its listener
                        // accepts.
                        AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                        alert.setTitle("Closing Hours");
                        alert.setMessage("Select 12:00 to 23:00 Hours");
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        Dialog dialog = alert.create();
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();


                    }
                } else {

                      // The message repeats the range the opening picker offers and its listener
                      // accepts.
                      AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                       alert.setTitle("Opening Hours");
                       alert.setMessage("Select 07:00 to 12:00 Hour");
                       alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                          public void onClick(DialogInterface dialog, int whichButton) {
                              }
                            });

                        Dialog dialog = alert.create();
                        dialog.setCanceledOnTouchOutside(false);
                         dialog.show();
                }
            }
        });



        // Same white reset on focus loss as the remarks field.
        shopAreaEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    shopAreaEdit.setBackgroundResource(R.drawable.corners_white);
                }
            }
        });

        // While typing, the error is cleared and the border turns blue; if the text ends up empty,
        // the error comes back. E.g. deleting the last digit of "25" shows "Enter ShopArea".
        shopAreaEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shopAreaEdit.setError(null);
                shopAreaEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after the edit is applied, so it sees the final text, not the text
                // before the change.
                if (shopAreaEdit.getText().toString().length() == 0) {
                    shopAreaEdit.setError("Enter ShopArea");
                }
            }
        });

        pudoStorageEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    pudoStorageEdit.setBackgroundResource(R.drawable.corners_white);
                }
            }
        });

        // Same pattern as shop area: blue while edited, error when emptied.
        pudoStorageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                pudoStorageEdit.setError(null);
                pudoStorageEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (pudoStorageEdit.getText().toString().length() == 0) {
                    pudoStorageEdit.setError("Enter Boxes");
                }
            }
        });

        // This text changes only through the employees dialog, so the error clears when a value is
        // picked.
        noofemloyeesEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                noofemloyeesEdit.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (noofemloyeesEdit.getText().toString().length() == 0) {
                    noofemloyeesEdit.setError("Choose No. of Employee");
                }
            }
        });


         // Picking a floor clears the error; the field is emptied only by clearing its text.
         officeFloorEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                officeFloorEdit.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (officeFloorEdit.getText().toString().length() == 0) {
                    officeFloorEdit.setError("select Office Floor");
                }
            }
        });


        // Clicking the field empties it before the picker opens, which fires this watcher. For
        // example, re-opening the picker after "09:00" first shows "Select Opening Hours" until a
        // new time is accepted.
        openingHoursEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                openingHoursEdit.setBackgroundResource(R.drawable.corners_white);
                openingHoursEdit.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (openingHoursEdit.getText().toString().length() == 0) {
                    openingHoursEdit.setError("Select Opening Hours");
                }
            }
        });


        // Same flow as opening hours: emptied on click, error shown until a valid closing time is
        // set.
        closingHoursEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                closingHoursEdit.setError(null);
                closingHoursEdit.setBackgroundResource(R.drawable.corners_white);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (closingHoursEdit.getText().toString().length() == 0) {
                    closingHoursEdit.setError("Select Closing Hours");
                }
            }
        });


        // The closing-days click empties this text first, so the error shows while the dialog is
        // open and stays if the dialog is cancelled.
        closingDaysEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                closingDaysEdit.setError(null);
                closingDaysEdit.setBackgroundResource(R.drawable.corners_white);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (closingDaysEdit.getText().toString().length() == 0) {
                    closingDaysEdit.setError("select closing Days");
                }
            }
        });


        openingHoursEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker opens, because the listener is shared and reads
                // this value when the time is reported.
                hours = "open";
                // Clearing first means a cancelled or refused pick leaves the field empty, so Save
                // stays blocked.
                openingHoursEdit.setText("");
                openTimePickerDialogOpeningHours(false);
            }

        });


        closingHoursEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the shared listener that the next reported time belongs to closing hours.
                hours = "close";
                closingHoursEdit.setText("");
                openTimePickerDialogClosingHours(false);
            }

        });


        closingDaysEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog below starts with nothing checked, so the list is emptied to match
                // it.
                seletedItems.clear();
                closingDaysEdit.setText("");

                AlertDialog.Builder builder = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                builder.setTitle("Select Max 2 Days");
                builder.setMultiChoiceItems(days, null, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item, boolean isSelected) {

                        // Checking adds the day at the end and unchecking removes it. Checking
                        // Friday and then Monday gives "[Friday, Monday]", so day1 is the first
                        // day checked, not the earlier day of the week.
                        if (isSelected) {
                            seletedItems.add(days[item]);
                        } else if (seletedItems.contains(days[item])) {
                            seletedItems.remove(String.valueOf(days[item]));
                        }

                    }
                }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int item) {

                        // Exactly two days is the main case; one day is handled below, and none or
                        // more than two are refused.
                        if (seletedItems.size() == 2) {

                            // The list prints as "[Day1, Day2]"; strip the brackets and the separator space
                            String[] data = seletedItems.toString().trim().split(",");


                            // For "[Monday, Tuesday]" the split gives "[Monday" and " Tuesday]";
                            // the replacements below turn these into "Monday" and "Tuesday".
                            try {

                                day1 = data[0];
                                day2 = data[1];

                                day1 = day1.replace("[", "");
                                day2 = day2.replace("]", "");
                                day2 = day2.replace(" ", "");

                                // "None" cannot be one of two days; the pair is then refused with
                                // an error and an alert.
                                if(!(day1.equals("None")) && !(day2.equals("None"))) {

                                    // Full lowercase names are committed right away, e.g. "monday"
                                    // and "tuesday", even if Save is never pressed.
                                    storeClosingDays(day1.toLowerCase(), day2.toLowerCase());

                                    // Shortens to at most three letters for display; Math.min
                                    // keeps substring in range for shorter strings. "Wednesday"
                                    // becomes "Wed".
                                    day1  = day1.substring(0, Math.min(day1.length(), 3));
                                    day2  = day2.substring(0, Math.min(day2.length(), 3));
                                    closingDaysEdit.setBackgroundResource(R.drawable.corners_white);
                                    // Shown as "Mon,Tue"; storeAddOnAndOpenCamera later stores
                                    // this display text, not the full names.
                                    closingDaysEdit.setText(day1 + "," + day2);

                                }

                                else {

                                    // The text stays empty, since it was cleared when the dialog
                                    // opened, so Save is blocked.
                                    closingDaysEdit.setError("Select Max 2 Days");
                                    closingDaysEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);

                                AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                                alert.setTitle("Closing Days");
                                alert.setMessage("Select Max 2 Days");
                                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                }
                                });

                                Dialog dialog = alert.create();
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.show();

                               }

                            } catch (ArrayIndexOutOfBoundsException ex) {

                                System.out.println("Array is out of Bounds :" + ex);
                            }

                        } else if (seletedItems.size() == 1) {

                            // A single checked day prints as "[Sunday]", so the split yields one
                            // piece and both brackets come off it.
                            String[] data = seletedItems.toString().trim().split(",");


                            try {

                                day1 = data[0];
                                day1 = day1.replace("[", "");
                                day1 = day1.replace("]", "");

                                // The second day is stored as "" to mark a one-day choice.
                                storeClosingDays(day1.toLowerCase(), "");
                                // A single day is shown in full, e.g. "Sunday", not abbreviated
                                // like a pair.
                                closingDaysEdit.setText(day1);

                            } catch (ArrayIndexOutOfBoundsException ex) {

                                System.out.println("Array is out of Bounds :" + ex);
                            }
                        }


                        else {

                            // Reached with zero or with three or more checked days; the field
                            // stays empty and turns red.
                            closingDaysEdit.setError("Select Max 2 Days");
                            closingDaysEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);


                            AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                            alert.setTitle("Closing Days");
                            alert.setMessage("Select Max 2 Days");
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            Dialog dialog = alert.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                // Cancel just closes the dialog; the field keeps the empty text set when it
                // opened.
                dialog = builder.create();
                dialog.show();


            }
        });


        // parkingAvailableToggleButton
        parkingAvailable = "no";
        // parkingAvailable starts as "no" and changes only when this toggle's checked state
        // changes.
        parkingAvailableToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    parkingAvailable = "yes";
                } else {

                    parkingAvailable = "no";
                }
            }
        });

        // cctvToggleButton
        cctv = "no";
        // cctv starts as "no" and follows this toggle the same way.
        cctvToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    cctv = "yes";
                } else {

                    cctv = "no";
                }
            }
        });


        // No item is preselected. Tapping an item writes it to the field at once, so Cancel does
        // not undo a tapped choice; OK and Cancel only close the dialog.
        officeFloorEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                alert.setTitle("Select Office Floor");
                alert.setSingleChoiceItems(floor, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        officeFloorEdit.setText(floor[which]);
                        officeFloorEdit.setBackgroundResource(R.drawable.corners_white);
                    }
                });

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });


        // Same single-choice flow as the floor dialog, offering "1" to "10".
        noofemloyeesEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                pudoStorageEdit.setBackgroundResource(R.drawable.corners_white);

                AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                alert.setTitle("Number of Employees");
                alert.setSingleChoiceItems(noofemp, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Setting the text fires the employees watcher, which clears that field's
                        // error.
                        noofemloyeesEdit.setText(noofemp[which]);
                        noofemloyeesEdit.setBackgroundResource(R.drawable.corners_white);
                    }
                });

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
        });



    }


    /**
     * Appended to the keys this screen stores. NewAddOnActivity, the existing-location screen,
     * stores under the plain keys and opens its own camera screen.
     */
    protected String keySuffix() {
        // Gives keys such as "OPENING_HOURS_NEW_LOCATION" and "CLOSING_DAYS1_NEW_LOCATION".
        return "_NEW_LOCATION";
    }


    /**
     * Activity started after a successful save; a subclass can return a different screen.
     */
    protected Class<?> cameraScreen() {
        return CameraNewLocationActivity.class;
    }


    /**
     * Stores the checked values and opens the camera screen of this flow.
     */
    protected void storeAddOnAndOpenCamera() {
        // commit writes synchronously, so the values are in place before the next screen starts.
        fcodeSP = getApplicationContext().getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        // Each key is a fixed prefix plus keySuffix(), except the plain "CLOSING_DAYS" key.
        SharedPreferences.Editor ed = fcodeSP.edit();
        ed.putString("OPENING_HOURS" + keySuffix(), openingHoursDB);
        ed.putString("CLOSING_HOURS" + keySuffix(), closingHoursDB);
        // Stores the on-screen text, such as "Mon,Tue" or "Sunday"; storeClosingDays holds the
        // lowercase full names.
        ed.putString("CLOSING_DAYS", closingDaysDB);
        ed.putString("PARKING_AVAILABLE" + keySuffix(), parkingAvailable);
        ed.putString("CCTV" + keySuffix(), cctv);
        // Floor labels are stored lowercase, e.g. "basement"; the other texts are stored as
        // entered.
        ed.putString("OFFICE_FLOOR" + keySuffix(), officeFloorDB.toLowerCase());
        ed.putString("SHOP_AREA" + keySuffix(), shopAreaDB);
        ed.putString("PUDO" + keySuffix(), pudoStorageDB);
        ed.putString("NoOfEmp" + keySuffix(), noOfEmpDB);
        ed.putString("SPECIAL_REMARKS" + keySuffix(), remarksDB);
        ed.putString("SIGNAGE_LENGTH" + keySuffix(), signageLength);
        ed.putString("SIGNAGE_BREADTH" + keySuffix(), signageBreadth);
        ed.commit();

        // Started only after commit has returned, so the next screen can read these values.
        Intent i = new Intent(this, cameraScreen());
        startActivity(i);
    }


    /**
     * Stores the lowercase full day names of a closing-days choice, the second one "" for a single
     * day.
     */
    protected void storeClosingDays(String closingDay1, String closingDay2) {
        // Called from the closing-days OK handler, so these two keys are committed before, and
        // apart from, the rest of the form.
        fcodeSP = getApplicationContext().getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        SharedPreferences.Editor ed = fcodeSP.edit();
        ed.putString("CLOSING_DAYS1" + keySuffix(), closingDay1);
        ed.putString("CLOSING_DAYS2" + keySuffix(), closingDay2);
        ed.commit();
    }


    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Starts at 09:00, inside the 07 to 12 hour range the picker allows.
     */
    private void openTimePickerDialogOpeningHours(boolean is24r) {
        timePickerDialog = new CustomTimePickerDialog(
                this,
                onTimeSetListener,
                9,
                00,
                true);
        timePickerDialog.setTitle("Opening Hours");
        timePickerDialog.show();
    }


    /**
     * Time picker limited to opening hours (07 to 12) in 15-minute steps.
     */
    public class CustomTimePickerDialog extends TimePickerDialog {
        /**
         * Time picker interval in minutes
         */
        private final static int TIME_PICKER_INTERVAL = 15;

        /**
         * Kept here because onClick below replaces the base handling and calls the listener
         * itself.
         */
        private final OnTimeSetListener callback;

        /**
         * Set by reflection in onAttachedToWindow; until then, and if that lookup fails, it is
         * null.
         */
        private TimePicker timePicker;

        /**
         * Set once the minute spinner holds interval indexes rather than minutes.
         */
        private boolean minuteSpinnerLimited;

        /**
         * The minute argument is expected in real minutes and is turned into a spinner index.
         */
        public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                      boolean is24HourView) {
            // The minute spinner holds interval indexes, so minutes are divided by 15: 30 becomes
            // index 2, and 00 stays index 0.
            super(context, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
            this.callback = callBack;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // If the reflection in onAttachedToWindow failed, timePicker stays null and no time is
            // reported, nor is one on Cancel. The field was cleared when the picker opened, so it
            // then stays empty and save is blocked.
            if (which == BUTTON_POSITIVE && callback != null && timePicker != null) {
                // Clearing focus commits a value that is still being typed into a spinner before
                // it is read.
                timePicker.clearFocus();
                // A limited minute spinner holds an interval index, scale it back to minutes
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute() * (minuteSpinnerLimited ? TIME_PICKER_INTERVAL : 1));

            }
        }

        /**
         * Restricts the hour and minute spinners of the internal time picker once attached.
         */
        @Override
        public void onAttachedToWindow() {
            // The picker's views exist only once the dialog is attached, so the lookups must come
            // after this call.
            super.onAttachedToWindow();

            try {
                Class<?> classForid;
                // Looks up the platform's internal view ids by name. If any of them is missing,
                // the exception is caught below: the spinners keep their full range, minutes are
                // then reported as shown, and timePicker may stay null.
                classForid = Class.forName("com.android.internal.R$id");

                // Finds the dialog's inner TimePicker through the platform's internal id for it.
                Field timePickerField = classForid.getField("timePicker");
                timePicker = findViewById(timePickerField.getInt(null));
                Field field = classForid.getField("minute");
                Field hour = classForid.getField("hour");

                @SuppressWarnings("deprecation")
                NumberPicker mMinuteSpinner = timePicker.findViewById(field.getInt(null));

                // Indexes 0 to 3, since 60 / 15 - 1 = 3.
                mMinuteSpinner.setMinValue(0);
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                // Builds one label per index: i takes 0, 15, 30 and 45, giving "00", "15", "30"
                // and "45".
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
                // Set only after the minute spinner has been narrowed, so onClick multiplies by 15
                // only when indexes are shown.
                minuteSpinnerLimited = true;

                NumberPicker mHourSpinner = timePicker.findViewById(hour.getInt(null));
                // Hours are limited to 7 through 12, and six labels, "07" to "12", match those six
                // values. A pick of 12:15 is still possible here and is refused by the listener.
                mHourSpinner.setMinValue(7);
                mHourSpinner.setMaxValue(12);
                List<String> displayedValues1 = new ArrayList<String>();
                displayedValues1.add(String.format("%02d", 7));
                displayedValues1.add(String.format("%02d", 8));
                displayedValues1.add(String.format("%02d", 9));
                displayedValues1.add(String.format("%02d", 10));
                displayedValues1.add(String.format("%02d", 11));
                displayedValues1.add(String.format("%02d", 12));
                mHourSpinner.setDisplayedValues(displayedValues1.toArray(new String[0]));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Overrides onStop with an empty body and no call to super, so nothing the base class does
         * on stop runs; the time is reported only from onClick.
         */
        @Override
        protected void onStop() {

        }
    }


    /**
     * Starts at 18:00, inside the 12 to 23 hour range the picker allows.
     */
    private void openTimePickerDialogClosingHours(boolean is24r) {
        timePickerDialog = new CustomTimePickerDialogTwo(
                this,
                onTimeSetListener,
                18,
                00,
                true);
        timePickerDialog.setTitle("Closing Hours");
        timePickerDialog.show();
    }


    /**
     * Time picker limited to closing hours (12 to 23) in 15-minute steps.
     */
    public class CustomTimePickerDialogTwo extends TimePickerDialog {
        /**
         * Time picker interval in minutes
         */
        private final static int TIME_PICKER_INTERVAL = 15;

        private final OnTimeSetListener callback;

        private TimePicker timePicker;

        /**
         * Set once the minute spinner holds interval indexes rather than minutes.
         */
        private boolean minuteSpinnerLimited;

        /**
         * Same as the opening picker apart from the hour range set in onAttachedToWindow.
         */
        public CustomTimePickerDialogTwo(Context context, OnTimeSetListener callBack, int hourOfDay, int minute,
                                      boolean is24HourView) {
            // As in the opening picker, minutes are divided by 15 to give a spinner index.
            super(context, callBack, hourOfDay, minute / TIME_PICKER_INTERVAL, is24HourView);
            this.callback = callBack;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // As in the opening picker, nothing is reported on Cancel or when the picker was not
            // found by reflection.
            if (which == BUTTON_POSITIVE && callback != null && timePicker != null) {
                timePicker.clearFocus();
                // A limited minute spinner holds an interval index, scale it back to minutes
                callback.onTimeSet(timePicker, timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute() * (minuteSpinnerLimited ? TIME_PICKER_INTERVAL : 1));

            }
        }

        /**
         * Restricts the hour and minute spinners of the internal time picker once attached.
         */
        @Override
        public void onAttachedToWindow() {
            // Same reflection lookups as the opening picker; any failure leaves the spinners at
            // their full range.
            super.onAttachedToWindow();

            try {
                Class<?> classForid;
                classForid = Class.forName("com.android.internal.R$id");

                Field timePickerField = classForid.getField("timePicker");
                timePicker = findViewById(timePickerField.getInt(null));
                Field field = classForid.getField("minute");
                Field hour = classForid.getField("hour");

                @SuppressWarnings("deprecation")
                NumberPicker mMinuteSpinner = timePicker.findViewById(field.getInt(null));

                mMinuteSpinner.setMinValue(0);
                // Four minute indexes, 0 to 3, labelled "00", "15", "30" and "45".
                mMinuteSpinner.setMaxValue((60 / TIME_PICKER_INTERVAL) - 1);
                List<String> displayedValues = new ArrayList<String>();
                for (int i = 0; i < 60; i += TIME_PICKER_INTERVAL) {
                    displayedValues.add(String.format("%02d", i));
                }
                mMinuteSpinner.setDisplayedValues(displayedValues.toArray(new String[0]));
                minuteSpinnerLimited = true;

                NumberPicker mHourSpinner = timePicker.findViewById(hour.getInt(null));
                // Hours 12 through 23, with twelve labels "12" to "23" for those twelve values. A
                // pick such as 23:30 is still possible and is refused by the listener.
                mHourSpinner.setMinValue(12);
                mHourSpinner.setMaxValue(23);
                List<String> displayedValues1 = new ArrayList<String>();
                displayedValues1.add(String.format("%02d", 12));
                displayedValues1.add(String.format("%02d", 13));
                displayedValues1.add(String.format("%02d", 14));
                displayedValues1.add(String.format("%02d", 15));
                displayedValues1.add(String.format("%02d", 16));
                displayedValues1.add(String.format("%02d", 17));
                displayedValues1.add(String.format("%02d", 18));
                displayedValues1.add(String.format("%02d", 19));
                displayedValues1.add(String.format("%02d", 20));
                displayedValues1.add(String.format("%02d", 21));
                displayedValues1.add(String.format("%02d", 22));
                displayedValues1.add(String.format("%02d", 23));
                mHourSpinner.setDisplayedValues(displayedValues1.toArray(new String[0]));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Empty on purpose, like the opening picker, so no time is reported when the dialog stops.
         */
        @Override
        protected void onStop() {

        }
    }


    /**
     * Shared by both pickers; the hours field decides which text view receives the time.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hour, int minute) {

                    Calendar datetime = Calendar.getInstance();
                    Calendar c = (Calendar) datetime.clone();
                    c.set(Calendar.HOUR_OF_DAY, hour);
                    c.set(Calendar.MINUTE, minute);
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);

                    if (c.compareTo(datetime) <= 0) {
                        c.add(Calendar.DATE, 1);
                    }

                    // Opening time: any minute from 07 to 11 is accepted, but 12 only as 12:00.
                    // E.g. 11:45 shows "11:45", while 12:15 gets the error and the alert.
                    if ("open".equals(hours)) {

                        if ((hour >= 7) && (hour <= 11)) {


                            openingHoursEdit.setBackgroundResource(R.drawable.corners_white);
                            // padding_str gives two-digit parts, so hour 7 and minute 0 show as
                            // "07:00".
                            openingHoursEdit.setText(padding_str(hour) + ":" + padding_str(minute));

                        }

                        else if ((hour == 12) && (minute == 00)) {

                            openingHoursEdit.setBackgroundResource(R.drawable.corners_white);
                            openingHoursEdit.setText(padding_str(hour) + ":" + padding_str(minute));
                        }

                        else {


                            // The field was cleared when the picker opened, so it stays empty and
                            // Save remains blocked.
                            openingHoursEdit.setError("Select 07:00 to 12:00 Hours");
                            openingHoursEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);


                            AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                            alert.setTitle("Opening Hours");
                            alert.setMessage("Select 07:00 to 12:00 Hour");
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            Dialog dialog = alert.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }

                    }


                    // Closing time: any minute from 12 to 22 is accepted, but 23 only as 23:00.
                    // E.g. 22:45 is accepted, while 23:30 is refused.
                    if ("close".equals(hours)) {

                        if ((hour >= 12) && (hour <= 22)) {


                            closingHoursEdit.setBackgroundResource(R.drawable.corners_white);
                            // Formats the accepted closing time the same way, e.g. 18:00 becomes
                            // "18:00".
                            closingHoursEdit.setText(padding_str(hour) + ":" + padding_str(minute));

                        }

                        else if ((hour == 23) && (minute == 00)) {

                            closingHoursEdit.setBackgroundResource(R.drawable.corners_white);
                            closingHoursEdit.setText(padding_str(hour) + ":" + padding_str(minute));
                        }

                        else {



                            // The error and alert leave the closing field empty, so Save reports
                            // it as missing.
                            closingHoursEdit.setError("Select 12:00 to 23:00 Hours");
                            closingHoursEdit.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);


                            AlertDialog.Builder alert = new AlertDialog.Builder(NewLocationAddOnActivity.this);
                            alert.setTitle("Closing Hours");
                            alert.setMessage("Select 12:00 to 23:00 Hours");
                            alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            });

                            Dialog dialog = alert.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }
                    }
                }

                // Adds a leading zero below 10, e.g. 5 becomes "05" and 45 stays "45".
                private String padding_str(int c) {
                    if (c >= 10)
                        return String.valueOf(c);
                    else
                        return "0" + String.valueOf(c);
                }
            };




    /**
     * Back opens the address-fields screen without finishing this one. Other keys, such as volume,
     * keep their usual action.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Starts the address-fields screen for Back; the current screen stays where it is.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            Intent i = new Intent(this, NewLocationAddressFields.class);
            startActivity(i);

        }
        // For Back the expression is true without calling super, so the default Back handling is
        // skipped; other keys go to super and return its result.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
