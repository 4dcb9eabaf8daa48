/*
 * One row of the knowledge lists built by HealthInfoParser. The type-list parser fills all five
 * fields, while the knowledge-list parser copies only code and name, so on those rows the three
 * type fields stay null rather than empty.
 */
package com.veldanix.gsyfjz.logic.healthknowledge.model;

/****************************************
 * 功能说明: 健康百科列表
 ****************************************/
public class HealthInfo {

    private String knowledge_code;                         // 知识code
    private String knowledge_name;                         // 知识名称

    private String knowledge_type_code;                    // 知识类别code
    private String knowledge_type_name;                    // 知识类别名称
    /**
     * The icon address string as received; nothing here loads or validates it, and a key missing
     * from the reply arrives as an empty string.
     */
    private String knowledge_type_icon_address;            // 知识类别图标

    public String getKnowledge_code() {
        return knowledge_code;
    }

    public void setKnowledge_code(String knowledge_code) {
        this.knowledge_code = knowledge_code;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public String getKnowledge_type_code() {
        return knowledge_type_code;
    }

    public void setKnowledge_type_code(String knowledge_type_code) {
        this.knowledge_type_code = knowledge_type_code;
    }

    public String getKnowledge_type_name() {
        return knowledge_type_name;
    }

    public void setKnowledge_type_name(String knowledge_type_name) {
        this.knowledge_type_name = knowledge_type_name;
    }

    public String getKnowledge_type_icon_address() {
        return knowledge_type_icon_address;
    }

    public void setKnowledge_type_icon_address(String knowledge_type_icon_address) {
        this.knowledge_type_icon_address = knowledge_type_icon_address;
    }

}
