/*
 * Serializable response for an evaluation template, nested three levels deep. The outer bean holds
 * a status code, message, result text and one DataBean. The DataBean is the template, with its
 * type, tenant, audit fields and a list of DimensionsBean, and each dimension carries its
 * evaluation mode, ordering and a list of LabelsBean. Every class is a plain getter and setter
 * holder without validation. Consistency between the levels, such as matching evaluateTypeId
 * values or templateId against the template id, is not enforced here.
 */
package com.aldemex.bean;

import java.io.Serializable;
import java.util.List;

public class EvaluateTemplateBean implements Serializable {

    /**
     * Declared final but not static, so every instance carries its own copy, it is read through an
     * object rather than the class, and it is written out with each serialized instance.
     */
    public final String SUCCESS_CODE = "000000";

    /**
     * code, msg and result are independent strings; the class does not derive one from another.
     */
    private String code;
    /**
     * Null until setData is called, so getData on a fresh wrapper returns null.
     */
    private DataBean data;
    private String msg;
    private String result;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public String getResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Template record. Its id and evaluateTypeId are longs, tenantId is an int, and the audit
     * times createTime and updateTime are kept as unparsed strings.
     */
    public static class DataBean implements Serializable {
        private String code;
        private String createPerson;
        private String createTime;
        private String domain;
        /**
         * evaluateTypeId and evaluateTypeName describe the template's type and are stored
         * independently, so either can be set without the other.
         */
        private long evaluateTypeId;
        private String evaluateTypeName;
        private long id;
        private String name;
        /**
         * remark is typed Object, so a stored value comes back untyped and must be checked or cast
         * by the caller.
         */
        private Object remark;
        /**
         * status is a string code whose values are not defined in this class.
         */
        private String status;
        /**
         * tenantId is an int while the ids are longs; an unset tenant reads as 0.
         */
        private int tenantId;
        private String updatePerson;
        private String updateTime;
        /**
         * dimensions is null until set. setDimensions stores the caller's list itself, so later
         * changes to that list are visible through getDimensions.
         */
        private List<DimensionsBean> dimensions;

        public String getCode() {
            return code;
        }

        public String getCreatePerson() {
            return createPerson;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDomain() {
            return domain;
        }

        public long getEvaluateTypeId() {
            return evaluateTypeId;
        }

        public String getEvaluateTypeName() {
            return evaluateTypeName;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public Object getRemark() {
            return remark;
        }

        public String getStatus() {
            return status;
        }

        public int getTenantId() {
            return tenantId;
        }

        public String getUpdatePerson() {
            return updatePerson;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public List<DimensionsBean> getDimensions() {
            return dimensions;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setCreatePerson(String createPerson) {
            this.createPerson = createPerson;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setEvaluateTypeId(long evaluateTypeId) {
            this.evaluateTypeId = evaluateTypeId;
        }

        public void setEvaluateTypeName(String evaluateTypeName) {
            this.evaluateTypeName = evaluateTypeName;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTenantId(int tenantId) {
            this.tenantId = tenantId;
        }

        public void setUpdatePerson(String updatePerson) {
            this.updatePerson = updatePerson;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public void setDimensions(List<DimensionsBean> dimensions) {
            this.dimensions = dimensions;
        }

        /**
         * One dimension of the template. It repeats the evaluate type id and name of its parent
         * and links back through templateId, but nothing here checks that these match the
         * enclosing DataBean.
         */
        public static class DimensionsBean implements Serializable {
            /**
             * The company code, the four depend fields, remark and weight are all typed Object.
             * Their runtime type depends on whatever stored them, and callers must cast.
             */
            private Object companyCode;
            private Object dependDimensionId;
            private Object dependDimensionName;
            private Object dependLabelId;
            private Object dependLabelName;
            /**
             * dimensionId and id are separate long fields; this class gives no rule relating them.
             */
            private long dimensionId;
            /**
             * The evaluation mode appears three ways, as a code string, an int id and a name;
             * setting one does not update the others.
             */
            private String evaluateModeCode;
            private int evaluateModeId;
            private String evaluateModeName;
            private long evaluateTypeId;
            private String evaluateTypeName;
            private long id;
            private String name;
            /**
             * orderValue is an int that defaults to 0; the bean keeps it but does not sort labels
             * or dimensions by it.
             */
            private int orderValue;
            private Object remark;
            private long templateId;
            private Object weight;
            /**
             * labels is null until set and holds the label entries for this dimension.
             */
            private List<LabelsBean> labels;

            public Object getCompanyCode() {
                return companyCode;
            }

            public Object getDependDimensionId() {
                return dependDimensionId;
            }

            public Object getDependDimensionName() {
                return dependDimensionName;
            }

            public Object getDependLabelId() {
                return dependLabelId;
            }

            public Object getDependLabelName() {
                return dependLabelName;
            }

            public long getDimensionId() {
                return dimensionId;
            }

            public String getEvaluateModeCode() {
                return evaluateModeCode;
            }

            public int getEvaluateModeId() {
                return evaluateModeId;
            }

            public String getEvaluateModeName() {
                return evaluateModeName;
            }

            public long getEvaluateTypeId() {
                return evaluateTypeId;
            }

            public String getEvaluateTypeName() {
                return evaluateTypeName;
            }

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public int getOrderValue() {
                return orderValue;
            }

            public Object getRemark() {
                return remark;
            }

            public long getTemplateId() {
                return templateId;
            }

            /**
             * Returned untyped; weight is null when never set.
             */
            public Object getWeight() {
                return weight;
            }

            public List<LabelsBean> getLabels() {
                return labels;
            }

            /**
             * The setters for the Object-typed fields accept any value, including values of
             * different types across instances.
             */
            public void setCompanyCode(Object companyCode) {
                this.companyCode = companyCode;
            }

            public void setDependDimensionId(Object dependDimensionId) {
                this.dependDimensionId = dependDimensionId;
            }

            public void setDependDimensionName(Object dependDimensionName) {
                this.dependDimensionName = dependDimensionName;
            }

            public void setDependLabelId(Object dependLabelId) {
                this.dependLabelId = dependLabelId;
            }

            public void setDependLabelName(Object dependLabelName) {
                this.dependLabelName = dependLabelName;
            }

            public void setDimensionId(long dimensionId) {
                this.dimensionId = dimensionId;
            }

            public void setEvaluateModeCode(String evaluateModeCode) {
                this.evaluateModeCode = evaluateModeCode;
            }

            public void setEvaluateModeId(int evaluateModeId) {
                this.evaluateModeId = evaluateModeId;
            }

            public void setEvaluateModeName(String evaluateModeName) {
                this.evaluateModeName = evaluateModeName;
            }

            public void setEvaluateTypeId(long evaluateTypeId) {
                this.evaluateTypeId = evaluateTypeId;
            }

            public void setEvaluateTypeName(String evaluateTypeName) {
                this.evaluateTypeName = evaluateTypeName;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOrderValue(int orderValue) {
                this.orderValue = orderValue;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public void setTemplateId(long templateId) {
                this.templateId = templateId;
            }

            public void setWeight(Object weight) {
                this.weight = weight;
            }

            /**
             * Stores the given list reference as is, replacing any earlier list.
             */
            public void setLabels(List<LabelsBean> labels) {
                this.labels = labels;
            }

            /**
             * One label within a dimension, with its own id and labelId as longs and a link back
             * through dimensionId.
             */
            public static class LabelsBean implements Serializable {
                private long dimensionId;
                /**
                 * domain is repeated here as well as on the template; each copy is set separately.
                 */
                private String domain;
                private long evaluateTypeId;
                private String evaluateTypeName;
                private long id;
                private long labelId;
                private String labelName;
                /**
                 * remark here is also an untyped Object.
                 */
                private Object remark;
                /**
                 * scoreValue is held as a string, so any arithmetic on it needs parsing by the
                 * caller.
                 */
                private String scoreRemark;
                private String scoreValue;

                public long getDimensionId() {
                    return dimensionId;
                }

                public String getDomain() {
                    return domain;
                }

                public long getEvaluateTypeId() {
                    return evaluateTypeId;
                }

                public String getEvaluateTypeName() {
                    return evaluateTypeName;
                }

                public long getId() {
                    return id;
                }

                public long getLabelId() {
                    return labelId;
                }

                public String getLabelName() {
                    return labelName;
                }

                public Object getRemark() {
                    return remark;
                }

                public String getScoreRemark() {
                    return scoreRemark;
                }

                public String getScoreValue() {
                    return scoreValue;
                }

                /**
                 * dimensionId, evaluateTypeId and id default to 0 when a label is built without
                 * them, which cannot be told apart from a real zero.
                 */
                public void setDimensionId(long dimensionId) {
                    this.dimensionId = dimensionId;
                }

                public void setDomain(String domain) {
                    this.domain = domain;
                }

                public void setEvaluateTypeId(long evaluateTypeId) {
                    this.evaluateTypeId = evaluateTypeId;
                }

                public void setEvaluateTypeName(String evaluateTypeName) {
                    this.evaluateTypeName = evaluateTypeName;
                }

                public void setId(long id) {
                    this.id = id;
                }

                public void setLabelId(long labelId) {
                    this.labelId = labelId;
                }

                public void setLabelName(String labelName) {
                    this.labelName = labelName;
                }

                public void setRemark(Object remark) {
                    this.remark = remark;
                }

                public void setScoreRemark(String scoreRemark) {
                    this.scoreRemark = scoreRemark;
                }

                public void setScoreValue(String scoreValue) {
                    this.scoreValue = scoreValue;
                }
            }
        }
    }
}
