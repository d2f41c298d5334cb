/*
 * Plain holder of one record's columns. Each private String field has a matching getter and setter
 * that read or replace it with no checks or conversion, so any field never set stays null.
 * AppTestBase.storeNew shows the write side: it fills every field for a new location. The address
 * and add-on screens show the read side, where prefill treats null and "" alike and leaves the
 * field empty.
 */
package com.solvovex.dtdcgeoscout.model;

/**
 * One location row of LOC_DETAILS, or one signed-in user of USER_DETAILS, as DatabaseHelper and the
 * screens pass it around. Every field is text, as SQLite stores it.
 */
public class Pojo {

    private String id;
    private String username;
    private String imei;
    /**
     * Facility code. Existing-location screens look rows up by the stored FACILITY_CODE, while
     * AppTestBase stores new locations with the fixed value "Newlocation" here.
     */
    private String fcode;
    /**
     * Facility name. NewLocationAddressFields looks a new location up by this value rather than by
     * fcode, and AddressFieldsActivity shows it above the form.
     */
    private String fname;
    /**
     * Coordinates are kept as decimal text, for example "22.7201" and "75.8581", so nothing here
     * parses or rounds them.
     */
    private String latitude;
    private String longitude;
    private String add1;
    private String add2;
    private String landmark;
    private String city;
    private String postcode;
    private String state;
    private String contact;
    private String phone;
    private String email;
    private String location;
    /**
     * Times are text such as "10:00"; nothing here checks their format or that opening comes
     * before closing.
     */
    private String opening_hours;
    private String closing_hours;
    private String closing_days;
    /**
     * Up to two closing days. Rows saved by the app hold lowercase full names such as "sunday",
     * and rows from the server may hold "Mon"; NewAddOnActivity matches either by the first three
     * letters. An empty or null second day means a single closing day.
     */
    private String closing_days1;
    private String closing_days2;
    /**
     * Read as a flag by comparing it with "yes" ignoring case, so any other value, null included,
     * counts as off; cctv is read the same way.
     */
    private String parking_available;
    private String cctv;
    /**
     * Stored lowercase, for example "ground"; the add-on screen maps it back to the matching
     * picker label for display.
     */
    private String office_floor;
    private String shop_area;
    private String pudo_storage;
    private String no_of_emp;
    private String special_remarks;
    /**
     * Each photo is Base64 text of a JPEG followed by ".jpg". Unused slots are null; for example,
     * a location stored with two photos leaves image3 null.
     */
    private String image1;
    private String image2;
    private String image3;
    /**
     * Text flags in mixed case, for example flag "no" and edited "Yes" for a new location in
     * AppTestBase, so comparisons cannot assume one case.
     */
    private String flag;
    private String edited;
    private String updated;
    private String nid;
    /**
     * For a new location this holds the user id and the user's name joined by a comma, as
     * AppTestBase.storeNew sets it.
     */
    private String created_by;
    private String rejected;
    /**
     * A new location starts with "No Remarks" here in AppTestBase.storeNew rather than null.
     */
    private String rejectedRemarks;
    /**
     * Signage board sizes as text, for example "5" by "2"; the add-on screen prefills its two
     * signage fields from them.
     */
    private String signageLength;
    private String signageBreadth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getFcode() {
        return fcode;
    }

    public void setFcode(String fcode) {
        this.fcode = fcode;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAdd1() {
        return add1;
    }

    public void setAdd1(String add1) {
        this.add1 = add1;
    }

    public String getAdd2() {
        return add2;
    }

    public void setAdd2(String add2) {
        this.add2 = add2;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getOpening_hours() {
        return opening_hours;
    }

    public void setOpening_hours(String opening_hours) {
        this.opening_hours = opening_hours;
    }

    public String getClosing_hours() {
        return closing_hours;
    }

    public void setClosing_hours(String closing_hours) {
        this.closing_hours = closing_hours;
    }

    public String getClosing_days() {
        return closing_days;
    }

    public void setClosing_days(String closing_days) {
        this.closing_days = closing_days;
    }

    public String getClosing_days1() {
        return closing_days1;
    }

    public void setClosing_days1(String closing_days1) {
        this.closing_days1 = closing_days1;
    }

    public String getClosing_days2() {
        return closing_days2;
    }

    public void setClosing_days2(String closing_days2) {
        this.closing_days2 = closing_days2;
    }

    public String getParking_available() {
        return parking_available;
    }

    public void setParking_available(String parking_available) {
        this.parking_available = parking_available;
    }

    public String getCctv() {
        return cctv;
    }

    public void setCctv(String cctv) {
        this.cctv = cctv;
    }

    public String getOffice_floor() {
        return office_floor;
    }

    public void setOffice_floor(String office_floor) {
        this.office_floor = office_floor;
    }

    public String getShop_area() {
        return shop_area;
    }

    public void setShop_area(String shop_area) {
        this.shop_area = shop_area;
    }

    public String getPudo_storage() {
        return pudo_storage;
    }

    public void setPudo_storage(String pudo_storage) {
        this.pudo_storage = pudo_storage;
    }

    public String getNo_of_emp() {
        return no_of_emp;
    }

    public void setNo_of_emp(String no_of_emp) {
        this.no_of_emp = no_of_emp;
    }

    public String getSpecial_remarks() {
        return special_remarks;
    }

    public void setSpecial_remarks(String special_remarks) {
        this.special_remarks = special_remarks;
    }

    /**
     * Returns null for a slot that was never filled, as storeNew leaves the photos beyond its
     * count.
     */
    public String getImage1() {
        return image1;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public String getImage2() {
        return image2;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public String getImage3() {
        return image3;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getEdited() {
        return edited;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getRejected() {
        return rejected;
    }

    public void setRejected(String rejected) {
        this.rejected = rejected;
    }

    public String getRejectedRemarks() {
        return rejectedRemarks;
    }

    public void setRejectedRemarks(String rejectedRemarks) {
        this.rejectedRemarks = rejectedRemarks;
    }

    public String getSignageLength() {
        return signageLength;
    }

    public void setSignageLength(String signageLength) {
        this.signageLength = signageLength;
    }

    public String getSignageBreadth() {
        return signageBreadth;
    }

    public void setSignageBreadth(String signageBreadth) {
        this.signageBreadth = signageBreadth;
    }
}
