/*
 * Serializable result object for one calendar item. An outer wrapper carries a success flag, a
 * message and a DataBean, and the DataBean holds the item's times, text, flags, organizer,
 * attendee lists, attachments and categories. Nested OrganizerBean and RequiredAttendeesBean
 * describe people. All classes are plain getter and setter holders with no logic beyond DataBean's
 * toString. Every nested class implements Serializable, so the whole object can go through Java
 * serialization as long as the objects inside its lists are serializable too.
 */
package com.aldemex.bean;

import com.aldemex.calendar.bean.CalendarAttachment;

import java.io.Serializable;
import java.util.List;

public class CalendarDetailsBean implements Serializable {
    /**
     * Null until setData is called, so a wrapper built without data returns null from getData.
     */
    private DataBean Data;
    /**
     * Defaults to false, so a wrapper whose flag was never set reads as unsuccessful.
     */
    private boolean IsSuccess;
    /**
     * Message is stored as given; nothing here ties it to the success flag.
     */
    private String Message;

    public DataBean getData() {
        return Data;
    }

    public String getMessage() {
        return Message;
    }

    /**
     * The getter name doubles the Is prefix because the field itself is named IsSuccess.
     */
    public boolean isIsSuccess() {
        return IsSuccess;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setIsSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Calendar item payload; the fields keep their capitalised names, and the getter and setter
     * names are formed from them.
     */
    public static class DataBean implements Serializable {
        private boolean IsRecurring;
        private String Body;
        private boolean IsFromMe;
        /**
         * IsResponseRequested and MyResponseType are independent fields; nothing keeps them
         * consistent.
         */
        private boolean IsResponseRequested;
        /**
         * The response state is an int code whose meaning is not defined in this class; it
         * defaults to 0.
         */
        private int MyResponseType;
        private String PreviewText;
        /**
         * Start, End and ReminderDueBy are held as long values with no unit or time zone fixed
         * here; an unset value reads as 0.
         */
        private long End;
        /**
         * Id is a string and is the only identifier the item carries in this class.
         */
        private String Id;
        private boolean IsAllDayEvent;
        /**
         * IsReminderSet and ReminderDueBy are separate fields, so ReminderDueBy may hold a value
         * even when the flag is false.
         */
        private boolean IsReminderSet;
        private long ReminderDueBy;
        private long Start;
        private String Subject;
        private boolean IsDraft;
        private boolean IsMeeting;
        /**
         * Importance is an int code, 0 when never set.
         */
        private int Importance;
        private String Location;
        /**
         * IsCancelled is a plain flag; setting it changes no other field.
         */
        private boolean IsCancelled;
        private OrganizerBean Organizer;
        /**
         * Only RequiredAttendees has a typed element class. OptionalAttendees and Resources are
         * wildcard lists, so their elements come back as Object and must be cast by the caller.
         */
        private List<RequiredAttendeesBean> RequiredAttendees;
        private List<?> OptionalAttendees;
        private List<?> Resources;
        /**
         * Attachments and Categories are not included in toString.
         */
        private List<CalendarAttachment> Attachments;
        private List<String> Categories;

        public List<CalendarAttachment> getAttachments() {
            return Attachments;
        }

        public String getBody() {
            return Body;
        }

        public List<String> getCategories() {
            return Categories;
        }

        public long getEnd() {
            return End;
        }

        public String getId() {
            return Id;
        }

        public int getImportance() {
            return Importance;
        }

        public String getLocation() {
            return Location;
        }

        public int getMyResponseType() {
            return MyResponseType;
        }

        public List<?> getOptionalAttendees() {
            return OptionalAttendees;
        }

        public OrganizerBean getOrganizer() {
            return Organizer;
        }

        public String getPreviewText() {
            return PreviewText;
        }

        public long getReminderDueBy() {
            return ReminderDueBy;
        }

        public List<RequiredAttendeesBean> getRequiredAttendees() {
            return RequiredAttendees;
        }

        public List<?> getResources() {
            return Resources;
        }

        public long getStart() {
            return Start;
        }

        public String getSubject() {
            return Subject;
        }

        public boolean isIsAllDayEvent() {
            return IsAllDayEvent;
        }

        public boolean isIsCancelled() {
            return IsCancelled;
        }

        public boolean isIsDraft() {
            return IsDraft;
        }

        public boolean isIsFromMe() {
            return IsFromMe;
        }

        public boolean isIsMeeting() {
            return IsMeeting;
        }

        public boolean isIsRecurring() {
            return IsRecurring;
        }

        public boolean isIsReminderSet() {
            return IsReminderSet;
        }

        public boolean isIsResponseRequested() {
            return IsResponseRequested;
        }

        /**
         * setAttachments and setCategories store the caller's list reference directly, so later
         * changes to that list show through the getters.
         */
        public void setAttachments(List<CalendarAttachment> attachments) {
            Attachments = attachments;
        }

        public void setBody(String Body) {
            this.Body = Body;
        }

        public void setCategories(List<String> categories) {
            Categories = categories;
        }

        public void setEnd(long End) {
            this.End = End;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public void setImportance(int Importance) {
            this.Importance = Importance;
        }

        public void setIsAllDayEvent(boolean IsAllDayEvent) {
            this.IsAllDayEvent = IsAllDayEvent;
        }

        public void setIsCancelled(boolean IsCancelled) {
            this.IsCancelled = IsCancelled;
        }

        public void setIsDraft(boolean IsDraft) {
            this.IsDraft = IsDraft;
        }

        public void setIsFromMe(boolean IsFromMe) {
            this.IsFromMe = IsFromMe;
        }

        public void setIsMeeting(boolean IsMeeting) {
            this.IsMeeting = IsMeeting;
        }

        public void setIsRecurring(boolean IsRecurring) {
            this.IsRecurring = IsRecurring;
        }

        @Override
        public String toString() {
            // Builds a one-line dump of most fields, with the strings in quotes. Organizer and the
            // attendee list print through their own toString. OrganizerBean and
            // RequiredAttendeesBean define none, so they appear as a class name and hash code.
            return "DataBean{" +
                    "IsRecurring=" + IsRecurring +
                    ", Body='" + Body + '\'' +
                    ", IsFromMe=" + IsFromMe +
                    ", IsResponseRequested=" + IsResponseRequested +
                    ", MyResponseType=" + MyResponseType +
                    ", PreviewText='" + PreviewText + '\'' +
                    ", End=" + End +
                    ", Id='" + Id + '\'' +
                    ", IsAllDayEvent=" + IsAllDayEvent +
                    ", IsReminderSet=" + IsReminderSet +
                    ", ReminderDueBy=" + ReminderDueBy +
                    ", Start=" + Start +
                    ", Subject='" + Subject + '\'' +
                    ", IsDraft=" + IsDraft +
                    ", IsMeeting=" + IsMeeting +
                    ", Importance=" + Importance +
                    ", Location='" + Location + '\'' +
                    ", IsCancelled=" + IsCancelled +
                    ", Organizer=" + Organizer +
                    ", RequiredAttendees=" + RequiredAttendees +
                    ", OptionalAttendees=" + OptionalAttendees +
                    ", Resources=" + Resources +
                    '}';
        }

        public void setIsReminderSet(boolean IsReminderSet) {
            this.IsReminderSet = IsReminderSet;
        }

        public void setIsResponseRequested(boolean IsResponseRequested) {
            this.IsResponseRequested = IsResponseRequested;
        }

        public void setLocation(String Location) {
            this.Location = Location;
        }

        public void setMyResponseType(int MyResponseType) {
            this.MyResponseType = MyResponseType;
        }

        /**
         * Accepts a list of any element type; nothing checks what the elements are.
         */
        public void setOptionalAttendees(List<?> OptionalAttendees) {
            this.OptionalAttendees = OptionalAttendees;
        }

        public void setOrganizer(OrganizerBean Organizer) {
            this.Organizer = Organizer;
        }

        public void setPreviewText(String PreviewText) {
            this.PreviewText = PreviewText;
        }

        public void setReminderDueBy(long ReminderDueBy) {
            this.ReminderDueBy = ReminderDueBy;
        }

        public void setRequiredAttendees(List<RequiredAttendeesBean> RequiredAttendees) {
            this.RequiredAttendees = RequiredAttendees;
        }

        public void setResources(List<?> Resources) {
            this.Resources = Resources;
        }

        public void setStart(long Start) {
            this.Start = Start;
        }

        public void setSubject(String Subject) {
            this.Subject = Subject;
        }

        /**
         * IsUser is stored as an int, not a boolean, and this class gives no meaning to its
         * values.
         */
        public static class OrganizerBean implements Serializable {
            private String Email;
            private int IsUser;
            private String Name;
            private String UserID;

            public String getEmail() {
                return Email;
            }

            public int getIsUser() {
                return IsUser;
            }

            public String getName() {
                return Name;
            }

            public String getUserID() {
                return UserID;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public void setIsUser(int IsUser) {
                this.IsUser = IsUser;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setUserID(String UserID) {
                this.UserID = UserID;
            }
        }

        /**
         * Holds the same person fields as OrganizerBean plus ResponseType, an int per attendee
         * that defaults to 0. The two classes share no common type, so code handling both must
         * treat them separately.
         */
        public static class RequiredAttendeesBean implements Serializable {
            private String Email;
            private int IsUser;
            private String Name;
            private int ResponseType;
            private String UserID;

            public String getEmail() {
                return Email;
            }

            public int getIsUser() {
                return IsUser;
            }

            public String getName() {
                return Name;
            }

            public int getResponseType() {
                return ResponseType;
            }

            public String getUserID() {
                return UserID;
            }

            public void setEmail(String Email) {
                this.Email = Email;
            }

            public void setIsUser(int IsUser) {
                this.IsUser = IsUser;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public void setResponseType(int ResponseType) {
                this.ResponseType = ResponseType;
            }

            public void setUserID(String UserID) {
                this.UserID = UserID;
            }
        }
    }
}
