/*
 * Holds the full record of one car as plain strings, built in one step from a JSON object by
 * CarDetailsViewModel. The positional constructor sets every field. Only status and car_status can
 * change afterwards, through setters, and the rest are read through getters.
 */
package garvelix.tokunbocars.models;

public class CarDetails {
    /**
     * All values are kept as text, so numeric-looking fields such as amount, odometer and year are
     * never parsed or checked here.
     */
    private String car_id;
    private String make;
    private String model;
    private String others;
    private String vin;
    private String amount;
    private String damage;
    private String odometer;
    private String run;
    private String car_keys;
    private String airbags;
    private String body;
    private String fuel;
    private String transmission;
    private String cylinder;
    private String images;
    private String status;
    private String car_status;
    private String year;
    private String country;
    private String erc;
    private String ctv;
    private String ead;
    private String ecc;
    private String name;
    private String featured;
    private String image_1;
    private String image_2;
    private String image_3;
    private String image_4;
    private String image_5;
    private String image_6;
    private String image_7;
    private String image_8;
    private String uploader;

    /**
     * Takes 35 strings in a fixed order that must match the keys array in
     * CarDetailsViewModel.processResponse. Because all parameters share one type, swapping two
     * arguments still compiles and silently stores values in the wrong fields.
     */
    public CarDetails(String car_id, String make, String model, String others, String vin,
                      String amount, String damage, String odometer, String run, String car_keys,
                      String airbags, String body, String fuel, String transmission,
                      String cylinder, String images, String status, String car_status,
                      String year, String country, String erc, String ctv, String ead, String ecc,
                      String name, String featured, String image_1, String image_2, String image_3,
                      String image_4, String image_5, String image_6, String image_7, String image_8,
                      String uploader) {
        this.car_id = car_id;
        this.make = make;
        this.model = model;
        this.others = others;
        this.vin = vin;
        this.amount = amount;
        this.damage = damage;
        this.odometer = odometer;
        this.run = run;
        this.car_keys = car_keys;
        this.airbags = airbags;
        this.body = body;
        this.fuel = fuel;
        this.transmission = transmission;
        this.cylinder = cylinder;
        this.images = images;
        this.status = status;
        this.car_status = car_status;
        this.year = year;
        this.country = country;
        this.erc = erc;
        this.ctv = ctv;
        this.ead = ead;
        this.ecc = ecc;
        this.name = name;
        this.featured = featured;
        this.image_1 = image_1;
        this.image_2 = image_2;
        this.image_3 = image_3;
        this.image_4 = image_4;
        this.image_5 = image_5;
        this.image_6 = image_6;
        this.image_7 = image_7;
        this.image_8 = image_8;
        this.uploader = uploader;
    }

    /**
     * One of only two setters; a caller can change status locally without any request being made.
     */
    public void setStatus(String status){
        this.status = status;
    }

    /**
     * car_status is a separate field from status and is read from its own key.
     */
    public void setCarStatus(String car_status){
        this.car_status = car_status;
    }

    /**
     * Named getCarId here, while CarList exposes the same key as getCar_id.
     */
    public String getCarId(){
        return car_id;
    }

    public String getMake(){
        return make;
    }

    public String getModel(){
        return model;
    }

    public String getOthers(){
        return others;
    }

    public String getVin(){
        return vin;
    }

    public String getAmount(){
        return amount;
    }

    public String getDamage(){
        return damage;
    }

    public String getOdometer(){
        return odometer;
    }

    public String getRun(){
        return run;
    }

    public String getCarKeys(){
        return car_keys;
    }

    public String getAirbags(){
        return airbags;
    }
    
    public String getBody(){
        return body;
    }
    
    public String getFuel(){
        return fuel;
    }

    public String getTransmission(){
        return transmission;
    }

    public String getCylinder(){
        return cylinder;
    }

    /**
     * images is filled from its own key and is independent of the eight image_N fields.
     */
    public String getImages(){
        return images;
    }

    public String getStatus(){
        return status;
    }

    public String getCarStatus(){
        return car_status;
    }

    public String getYear(){
        return year;
    }

    public String getCountry(){
        return country;
    }

    public String getErc(){
        return erc;
    }

    public String getCtv(){
        return ctv;
    }

    public String getEad(){
        return ead;
    }

    public String getEcc(){
        return ecc;
    }

    public String getName(){
        return name;
    }

    public String getFeatured(){
        return featured;
    }

    /**
     * Eight fixed image slots, each from its own key, so a record always carries all eight; a JSON
     * null arrives as the text "null".
     */
    public String getImage_1(){
        return image_1;
    }

    public String getImage_2(){
        return image_2;
    }

    public String getImage_3(){
        return image_3;
    }

    public String getImage_4(){
        return image_4;
    }

    public String getImage_5(){
        return image_5;
    }

    public String getImage_6(){
        return image_6;
    }

    public String getImage_7(){
        return image_7;
    }

    public String getImage_8(){
        return image_8;
    }

    /**
     * uploader is the last constructor parameter and the last key, index 34, in the view model's
     * keys array.
     */
    public String getUploader(){
        return uploader;
    }
}
