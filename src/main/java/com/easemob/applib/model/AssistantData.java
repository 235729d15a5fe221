package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 获得可聊天的联系人返回的data
 */
@JsonTypeName("data")
public class AssistantData {

    /**
     * The JSON "list" key holds one Contacts object: the assistant and doctor lists.
     */
    @JsonProperty("list")
    private Contacts contacts;

    /**
     * Unlike the other list responses, "list" here is a single object, not an array, so its JSON
     * must be an object.
     */
    public Contacts getContacts() {
        return contacts;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }
}
