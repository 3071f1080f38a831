/*
 * Holds one address-book entry: name, salutation, postal address, flags, profile photo links, and
 * its Group and Event lists. It is annotated for Parceler so that Contact$$Parcelable can read and
 * write its package-private fields directly. Contacts are equal and hash alike by id alone, and
 * they sort by name. Address fields can be replaced from another contact or from a verified
 * address response. formattedAddress is either built by createFormattedAddressMimic or cleared to
 * an empty string.
 */
package com.pelvobex.lib.model.addressbook;

import android.text.TextUtils;

import com.pelvobex.lib.network.model.response.SingleAddressVerifyResponse;
import com.pelvobex.lib.util.lang.StringUtil;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Contact implements Comparable<Contact>
{
    /**
     * Default country used by the full-address constructor when none is given.
     */
    public static final String USA_COUNTRY_STRING = "United States";
    /**
     * Identity of the contact; equals and hashCode look only at this field.
     */
    String id;
    String salutation;
    String name;
    String company;
    String street1;
    String street2;
    String city;
    String state;
    String postalcode;
    String country;
    String formattedAddress;
    Date dateUpdated;
    boolean hasAddress;
    boolean editable;
    boolean deletable;
    boolean you;
    boolean sincerely;
    boolean isMilitary;
    boolean isInternational;
    String profilePhotoUrl;
    String profilePhotoUrlLarge;
    List<Group> groups;
    List<Event> events;
    boolean hasNameOnly;

    /**
     * Copies fields one by one from another contact. The groups and events lists are shared rather
     * than duplicated, so changes to one contact's lists show in the other. formattedAddress is
     * not copied and stays null.
     */
    public Contact(final Contact contact)
    {
        //Copy base object
        this.id = contact.getId();
        this.salutation = contact.getSalutation();
        this.name = contact.getName();
        this.company = contact.getCompany();
        this.street1 = contact.getStreet1();
        this.street2 = contact.getStreet2();
        this.city = contact.getCity();
        this.state = contact.getState();
        this.postalcode = contact.getPostalcode();
        this.country = contact.getCountry();
        this.dateUpdated = contact.getDateUpdated();
        this.hasAddress = contact.hasAddress();
        this.editable = contact.isEditable();
        this.deletable = contact.isDeletable();
        this.you = contact.isYou();
        this.sincerely = contact.isSincerelyContact();
        this.isMilitary = contact.isMilitary();
        this.isInternational = contact.isInternational();
        this.profilePhotoUrl = contact.getProfilePhotoUrl();
        this.profilePhotoUrlLarge = contact.profilePhotoUrlLarge;
        this.groups = contact.groups;
        this.events = contact.getEvents();
        this.hasNameOnly = contact.hasNameOnly();
    }

    /**
     * Returns true as soon as any group's type id equals groupTypeID; an empty group list gives
     * false.
     */
    public boolean belongToGroup(final String groupTypeID)
    {
        if (!groups.isEmpty())
        {
            for (int i = 0; i < groups.size(); i++)
            {
                if (groups.get(i).getGroupTypeId().equals(groupTypeID))
                {
                    return true;

                }
            }
            return false;
        }
        return false;
    }

    public boolean hasEvent()
    {
        return events != null && !events.isEmpty();
    }

    public List<Event> getEvents()
    {
        return events;
    }

    public void setEvents(List<Event> events)
    {
        this.events = events;
    }

    public List<Group> getGroups()
    {
        return groups;
    }

    /**
     * Empties the existing groups list in place, then fills it with one new Group per GroupType,
     * carrying over its id as groupTypeId and its name. Because the list is cleared rather than
     * replaced, a contact copied with the copy constructor sees the same change.
     */
    public void setGroupsFromGroupTypeList(final List<GroupType> groupTypeList)
    {
        this.groups.clear();
        for (final GroupType groupType : groupTypeList)
        {
            final Group group = new Group();
            group.setGroupTypeId(groupType.getId());
            group.setName(groupType.getName());
            groups.add(group);
        }
    }

    public boolean hasNameOnly()
    {
        return this.hasNameOnly;
    }

    public void setHasNameOnly(final boolean hasNameOnly)
    {
        this.hasNameOnly = hasNameOnly;
    }

    /**
     * read in Contact$$Parcelable builds contacts through this no-argument constructor before
     * filling their fields.
     */
    public Contact()
    {
        this.hasNameOnly = false;
    }

    /**
     * A contact made from a name alone is marked hasNameOnly; updateAddress sets it back to false.
     */
    public Contact(String name)
    {
        this.name = name;
        this.hasNameOnly = true;
    }

    public Contact(final String name, final String street1, final String street2, final String company, final String city, final String state, final String postalcode, final String country)
    {

        this.name = name;
        this.company = company;
        this.street1 = street1;
        this.street2 = street2;
        this.city = city;
        this.state = state;
        this.postalcode = postalcode;

        // Only a null country becomes "United States"; an empty string is kept as given.
        if (country == null)
        {
            this.country = USA_COUNTRY_STRING;
        }
        else
        {
            this.country = country;
        }
        this.hasNameOnly = false;
    }

    @Override
    public boolean equals(final Object other)
    {
        // TextUtils.equals treats two null ids as equal, so two contacts that both lack an id
        // compare equal.
        if (other instanceof Contact)
        {
            return TextUtils.equals(this.getId(), ((Contact) other).getId());
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // A null id hashes to 0, which keeps hashCode consistent with equals treating null ids as
        // equal.
        return id != null ? id.hashCode() : 0;
    }

    public boolean hasPhoto()
    {
        return !TextUtils.isEmpty(profilePhotoUrl);
    }

    public String getProfilePhotoUrl()
    {
        return profilePhotoUrl;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public Date getDateUpdated()
    {
        return dateUpdated;
    }

    public String getSalutation()
    {
        return salutation;
    }

    public String getName()
    {
        return name;
    }

    public String getCompany()
    {
        return company;
    }

    public String getStreet1()
    {
        return street1;
    }

    public String getStreet2()
    {
        return street2;
    }

    public String getCity()
    {
        return city;
    }

    public String getState()
    {
        return state;
    }

    public String getPostalcode()
    {
        return postalcode;
    }

    public String getCountry()
    {
        return country;
    }

    public String getFormattedAddress()
    {
        return formattedAddress;
    }

    public boolean hasAddress()
    {
        return hasAddress;
    }

    public boolean isEditable()
    {
        return editable;
    }

    public boolean isDeletable()
    {
        return deletable;
    }

    public void setYou(final boolean you)
    {
        this.you = you;
    }

    public boolean isYou()
    {
        return you;
    }

    public boolean isSincerelyContact()
    {
        return sincerely;
    }

    public Boolean isMilitary()
    {
        return isMilitary;
    }

    public String getFirstTwoLettersOfSalutation()
    {
        String firstTwoLetters = "";
        if (!TextUtils.isEmpty(salutation))
        {
            // Takes two characters, or one when the salutation is a single character: "Mr" gives
            // "Mr" and "M" gives "M". A null or empty salutation returns "".
            int endIndex = salutation.length() < 2 ? 1 : 2;
            firstTwoLetters = salutation.substring(0, endIndex);
        }
        return firstTwoLetters;
    }

    public String getFirstLetterOfSalutation()
    {
        String firstLetter = "";

        if (!TextUtils.isEmpty(salutation))
        {
            firstLetter = salutation.substring(0, 1);
        }

        return firstLetter;
    }

    public String getFullAddress()
    {
        // Joins street1, city and state through StringUtil.toCommaDelimitedString, then appends a
        // space and the postal code; street2, company and country are left out.
        return StringUtil.toCommaDelimitedString(street1, city, state) + " " + postalcode;
    }

    /**
     * Builds a multi-line label from an optional company line, street1, an optional street2 line
     * and a "city, state postalcode" line, plus a country line for international contacts only.
     * For example, empty company and street2 with street1 "1 A St", city "Town", state "ST" and
     * postalcode "00001" give "1 A St\nTown, ST 00001".
     */
    public String getFullAddressWithoutNameFormated()
    {
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(company))
        {
            sb.append(company).append("\n");
        }

        sb.append(street1);

        if (!TextUtils.isEmpty(street2))
        {
            sb.append("\n").append(street2);
        }

        sb.append("\n").append(city).append(", ").append(state).append(" ").append(postalcode);

        if (isInternational())
        {
            sb.append("\n").append(country);
        }

        return sb.toString();
    }

    public String getFullAddressWithNameFormated()
    {
        final StringBuilder sb = new StringBuilder();

        // The name line always comes first, ahead of the lines from
        // getFullAddressWithoutNameFormated.
        sb.append(name).append("\n");
        sb.append(getFullAddressWithoutNameFormated());

        return sb.toString();
    }

    public boolean isInternational()
    {
        return isInternational;
    }

    @Override
    public int compareTo(Contact another)
    {
        // Orders contacts by name using String.compareTo, so the ordering is case-sensitive.
        return name.compareTo(another.getName());
    }

    public void correctAddress(SingleAddressVerifyResponse verifiedAddress)
    {
        // Nothing changes when the response is not verified. Otherwise all six address fields are
        // overwritten with the response's values as they stand.
        if (verifiedAddress.isVerified())
        {
            this.street1 = verifiedAddress.getStreet1();
            this.street2 = verifiedAddress.getStreet2();
            this.city = verifiedAddress.getCity();
            this.state = verifiedAddress.getState();
            this.postalcode = verifiedAddress.getPostalcode();
            this.country = verifiedAddress.getCountry();
        }
    }

    /**
     * Takes the name, company and address fields from newAddress, leaves id, salutation, flags and
     * lists untouched, and sets hasNameOnly to false.
     */
    public void updateAddress(final Contact newAddress)
    {
        this.name = newAddress.getName();
        this.company = newAddress.getCompany();
        this.street1 = newAddress.getStreet1();
        this.street2 = newAddress.getStreet2();
        this.city = newAddress.getCity();
        this.state = newAddress.getState();
        this.postalcode = newAddress.getPostalcode();
        this.country = newAddress.getCountry();
        this.hasNameOnly = false;
    }

    /**
     * Builds a shorter address into formattedAddress. Company and street1 each get their own line
     * when present, followed by one line of city, state and postal code if any of those three is
     * set; street2 and country are left out. For example, empty company and city with street1 "1 A
     * St", state "ST" and postalcode "00001" give "1 A St\nST 00001".
     */
    public void createFormattedAddressMimic()
    {
        StringBuilder sbAddress = new StringBuilder();
        if (!TextUtils.isEmpty(company))
        {
            sbAddress.append(company);
            sbAddress.append("\n");
        }
        if (!TextUtils.isEmpty(street1))
        {
            sbAddress.append(street1);
            sbAddress.append("\n");
        }
        if (!TextUtils.isEmpty(city) || !TextUtils.isEmpty(state) || !TextUtils.isEmpty(postalcode))
        {
            if (!TextUtils.isEmpty(city))
            {
                sbAddress.append(city + " ");
            }
            sbAddress.append(state).append(" ").append(postalcode);
        }
        // Drop the trailing line break (left when no city/state/postal code line follows)
        if (sbAddress.length() >= 2 && sbAddress.charAt(sbAddress.length() - 1) == '\n')
        {
            sbAddress.delete(sbAddress.length() - 1, sbAddress.length());
        }
        this.formattedAddress = sbAddress.toString();
    }

    public void clearFormattedAddress()
    {
        // Clears to an empty string rather than null, so getFormattedAddress returns ""
        // afterwards.
        this.formattedAddress = "";
    }
}
