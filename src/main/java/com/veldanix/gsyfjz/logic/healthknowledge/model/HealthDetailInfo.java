/*
 * Holds one knowledge entry's detail as plain strings.
 * HealthInfoParser.doParserGetKnowledgeDetailsJson fills it from the reply's "data" object and
 * passes it on as the InfoResult extra object. All fields start null. Once the parser has run, a
 * key missing from the JSON leaves an empty string, because the parser copies optString values.
 */
package com.veldanix.gsyfjz.logic.healthknowledge.model;

/****************************************
 * 功能说明: 健康百科详情
 ****************************************/
public class HealthDetailInfo {

    private String knowledge_code;                         // 知识code
    private String knowledge_type_code;                    // 知识类别code
    private String knowledge_type_name;                    // 知识类别名称
    private String knowledge_name;                         // 知识名称
    /**
     * Kept as the text the server sent; nothing here parses or checks the time format, so a caller
     * that sorts or compares by it must parse it itself.
     */
    private String knowledge_create_time;                  // 知识创建时间
    private String knowledge_desc;                         // 知识描述

    public String getKnowledge_code() {
        return knowledge_code;
    }

    public void setKnowledge_code(String knowledge_code) {
        this.knowledge_code = knowledge_code;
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

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    public String getKnowledge_create_time() {
        return knowledge_create_time;
    }

    public void setKnowledge_create_time(String knowledge_create_time) {
        this.knowledge_create_time = knowledge_create_time;
    }

    public String getKnowledge_desc() {
        return knowledge_desc;
    }

    public void setKnowledge_desc(String knowledge_desc) {
        this.knowledge_desc = knowledge_desc;
    }

}
