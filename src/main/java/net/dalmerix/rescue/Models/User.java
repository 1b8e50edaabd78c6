/*
 * Serves as both request and reply of the user calls. Registration sends only the phone number and
 * reads back the id. The other fields make up the profile that is read and saved. Country has a
 * setter but no getter, and country_id a getter but no setter, so a nationality goes out as text
 * and comes back as an id.
 */
package net.dalmerix.rescue.Models;

/**
 * Field names double as JSON keys. A country_id of 0 means no nationality is known yet; country
 * carries a chosen nationality text to the server.
 */
public class User {

    private int id;
    private String phone_number;
    private String authentication;
    private String name;
    private String surname;
    private String email;
    private String gender;
    private String age_group;
    private String education_level;
    /**
     * A reply that leaves this key out also gives 0, because an int field starts at 0.
     */
    private int country_id;
    private String country;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getAuthentication() {
        return authentication;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAge_group() {
        return age_group;
    }

    public void setAge_group(String age_group) {
        this.age_group = age_group;
    }

    public String getEducation_level() {
        return education_level;
    }

    public void setEducation_level(String education_level) {
        this.education_level = education_level;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
