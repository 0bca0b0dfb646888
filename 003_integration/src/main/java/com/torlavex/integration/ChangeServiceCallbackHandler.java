package com.torlavex.integration;

/**
 *  ChangeServiceCallbackHandler Callback class, Users can extend this class and implement
 *  their own receiveResult and receiveError methods.
 */
public abstract class ChangeServiceCallbackHandler{
    protected Object clientData;

    /**
    * User can pass in any object that needs to be accessed once the NonBlocking
    * Web service call is finished and appropriate method of this CallBack is called.
    * @param clientData Object mechanism by which the user can pass in user data
    * that will be avilable at the time this callback is called.
    */
    public ChangeServiceCallbackHandler(Object clientData){
        // Stores the reference exactly as passed, without a copy, so later changes the caller
        // makes to that object are seen inside the callbacks. Null is accepted and gives the same
        // state as the no-argument constructor.
        this.clientData = clientData;
    }

    /**
    * Please use this constructor if you don't want to set any clientData
    */
    public ChangeServiceCallbackHandler(){
        // Sets the same null a field would hold by default. Handlers built this way return null
        // from getClientData, so a callback shared by both constructors must not assume client
        // data is present.
        this.clientData = null;
    }

    /**
     * Get the client data
     */

     public Object getClientData() {
        // Returns whatever the field holds now, which may differ from the constructor argument if
        // a subclass has reassigned it since.
        return clientData;
     }

    /**
     * call back method for getLoginInfo method
     * override this method for handling normal response from getLoginInfo operation
     */
    public void receiveResultgetLoginInfo(
             ChangeServiceStub.GetLoginInfoResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getLoginInfo operation
     */
    public void receiveErrorgetLoginInfo(java.lang.Exception e) {
    }

    /**
     * call back method for login method
     * override this method for handling normal response from login operation
     */
    public void receiveResultlogin(
             ChangeServiceStub.LoginResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from login operation
     */
    public void receiveErrorlogin(java.lang.Exception e) {
    }

    /**
     * call back method for transition method
     * override this method for handling normal response from transition operation
     */
    public void receiveResulttransition(
             ChangeServiceStub.TransitionResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from transition operation
     */
    public void receiveErrortransition(java.lang.Exception e) {
    }

    /**
     * call back method for getAttributes method
     * override this method for handling normal response from getAttributes operation
     */
    public void receiveResultgetAttributes(
             ChangeServiceStub.GetAttributesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getAttributes operation
     */
    public void receiveErrorgetAttributes(java.lang.Exception e) {
    }

    /**
     * call back method for unrelate method
     * override this method for handling normal response from unrelate operation
     */
    public void receiveResultunrelate(
             ChangeServiceStub.UnrelateResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from unrelate operation
     */
    public void receiveErrorunrelate(java.lang.Exception e) {
    }

    /**
     * call back method for relate method
     * override this method for handling normal response from relate operation
     */
    public void receiveResultrelate(
             ChangeServiceStub.RelateResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from relate operation
     */
    public void receiveErrorrelate(java.lang.Exception e) {
    }

    /**
     * call back method for getAssociatedTasks method
     * override this method for handling normal response from getAssociatedTasks operation
     */
    public void receiveResultgetAssociatedTasks(
             ChangeServiceStub.GetAssociatedTaskResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getAssociatedTasks operation
     */
    public void receiveErrorgetAssociatedTasks(java.lang.Exception e) {
    }

    /**
     * call back method for setAttributes method
     * override this method for handling normal response from setAttributes operation
     */
    public void receiveResultsetAttributes(
             ChangeServiceStub.SetAttributesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from setAttributes operation
     */
    public void receiveErrorsetAttributes(java.lang.Exception e) {
    }

    /**
     * call back method for getListboxEntries method
     * override this method for handling normal response from getListboxEntries operation
     */
    public void receiveResultgetListboxEntries(
             ChangeServiceStub.GetListboxEntriesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getListboxEntries operation
     */
    public void receiveErrorgetListboxEntries(java.lang.Exception e) {
    }

    /**
     * call back method for getSubmitStatesForLifecycle method
     * override this method for handling normal response from getSubmitStatesForLifecycle operation
     */
    public void receiveResultgetSubmitStatesForLifecycle(
             ChangeServiceStub.GetSubmitStatesForLifecycleResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getSubmitStatesForLifecycle operation
     */
    public void receiveErrorgetSubmitStatesForLifecycle(java.lang.Exception e) {
    }

    /**
     * call back method for createAssociatedTask method
     * override this method for handling normal response from createAssociatedTask operation
     */
    public void receiveResultcreateAssociatedTask(
             ChangeServiceStub.CreateAssociatedTaskResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from createAssociatedTask operation
     */
    public void receiveErrorcreateAssociatedTask(java.lang.Exception e) {
    }

    /**
     * call back method for getRelatedFrom method
     * override this method for handling normal response from getRelatedFrom operation
     */
    public void receiveResultgetRelatedFrom(
             ChangeServiceStub.GetRelatedFromResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getRelatedFrom operation
     */
    public void receiveErrorgetRelatedFrom(java.lang.Exception e) {
    }

    /**
     * call back method for getStateDefsForLifecycle method
     * override this method for handling normal response from getStateDefsForLifecycle operation
     */
    public void receiveResultgetStateDefsForLifecycle(
             ChangeServiceStub.GetStateDefsForLifecycleResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getStateDefsForLifecycle operation
     */
    public void receiveErrorgetStateDefsForLifecycle(java.lang.Exception e) {
    }

    /**
     * call back method for submit method
     * override this method for handling normal response from submit operation
     */
    public void receiveResultsubmit(
             ChangeServiceStub.SubmitResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from submit operation
     */
    public void receiveErrorsubmit(java.lang.Exception e) {
    }

    /**
     * call back method for query method
     * override this method for handling normal response from query operation
     */
    public void receiveResultquery(
             ChangeServiceStub.QueryResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from query operation
     */
    public void receiveErrorquery(java.lang.Exception e) {
    }

    /**
     * call back method for downloadAttachment method
     * override this method for handling normal response from downloadAttachment operation
     */
    public void receiveResultdownloadAttachment(
             ChangeServiceStub.DownloadAttachmentResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from downloadAttachment operation
     */
    public void receiveErrordownloadAttachment(java.lang.Exception e) {
    }

    /**
     * call back method for deleteAttachment method
     * override this method for handling normal response from deleteAttachment operation
     */
    public void receiveResultdeleteAttachment(
             ChangeServiceStub.DeleteAttachmentResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from deleteAttachment operation
     */
    public void receiveErrordeleteAttachment(java.lang.Exception e) {
    }

    /**
     * call back method for getRequiredAttributesForSubmit method
     * override this method for handling normal response from getRequiredAttributesForSubmit operation
     */
    public void receiveResultgetRequiredAttributesForSubmit(
             ChangeServiceStub.GetRequiredAttributesForSubmitResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getRequiredAttributesForSubmit operation
     */
    public void receiveErrorgetRequiredAttributesForSubmit(java.lang.Exception e) {
    }

    /**
     * call back method for getValueListboxEntries method
     * override this method for handling normal response from getValueListboxEntries operation
     */
    public void receiveResultgetValueListboxEntries(
             ChangeServiceStub.GetValueListboxEntriesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getValueListboxEntries operation
     */
    public void receiveErrorgetValueListboxEntries(java.lang.Exception e) {
    }

    /**
     * call back method for disassociateTask method
     * override this method for handling normal response from disassociateTask operation
     */
    public void receiveResultdisassociateTask(
             ChangeServiceStub.DisassociateTaskResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from disassociateTask operation
     */
    public void receiveErrordisassociateTask(java.lang.Exception e) {
    }

    /**
     * call back method for listAttachments method
     * override this method for handling normal response from listAttachments operation
     */
    public void receiveResultlistAttachments(
             ChangeServiceStub.ListAttachmentsResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from listAttachments operation
     */
    public void receiveErrorlistAttachments(java.lang.Exception e) {
    }

    /**
     * call back method for getNextStates method
     * override this method for handling normal response from getNextStates operation
     */
    public void receiveResultgetNextStates(
             ChangeServiceStub.GetNextStatesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getNextStates operation
     */
    public void receiveErrorgetNextStates(java.lang.Exception e) {
    }

    /**
     * call back method for getRequiredAttributesForTransition method
     * override this method for handling normal response from getRequiredAttributesForTransition operation
     */
    public void receiveResultgetRequiredAttributesForTransition(
             ChangeServiceStub.GetRequiredAttributesForTransitionResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getRequiredAttributesForTransition operation
     */
    public void receiveErrorgetRequiredAttributesForTransition(java.lang.Exception e) {
    }

    /**
     * call back method for associateTask method
     * override this method for handling normal response from associateTask operation
     */
    public void receiveResultassociateTask(
             ChangeServiceStub.AssociateTaskResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from associateTask operation
     */
    public void receiveErrorassociateTask(java.lang.Exception e) {
    }

    /**
     * call back method for getLifecycles method
     * override this method for handling normal response from getLifecycles operation
     */
    public void receiveResultgetLifecycles(
             ChangeServiceStub.GetLifecyclesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getLifecycles operation
     */
    public void receiveErrorgetLifecycles(java.lang.Exception e) {
    }

    /**
     * call back method for getRelatedTo method
     * override this method for handling normal response from getRelatedTo operation
     */
    public void receiveResultgetRelatedTo(
             ChangeServiceStub.GetRelatedToResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getRelatedTo operation
     */
    public void receiveErrorgetRelatedTo(java.lang.Exception e) {
    }

    /**
     * call back method for uploadAttachment method
     * override this method for handling normal response from uploadAttachment operation
     */
    public void receiveResultuploadAttachment(
             ChangeServiceStub.UploadAttachmentResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from uploadAttachment operation
     */
    public void receiveErroruploadAttachment(java.lang.Exception e) {
    }

    /**
     * call back method for isDcmEnabled method
     * override this method for handling normal response from isDcmEnabled operation
     */
    public void receiveResultisDcmEnabled(
             ChangeServiceStub.IsDcmEnabledResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from isDcmEnabled operation
     */
    public void receiveErrorisDcmEnabled(java.lang.Exception e) {
    }

    /**
     * call back method for getDcmDelimiter method
     * override this method for handling normal response from getDcmDelimiter operation
     */
    public void receiveResultgetDcmDelimiter(
             ChangeServiceStub.GetDcmDelimiterResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getDcmDelimiter operation
     */
    public void receiveErrorgetDcmDelimiter(java.lang.Exception e) {
    }

    /**
     * call back method for getAllStateDefs method
     * override this method for handling normal response from getAllStateDefs operation
     */
    public void receiveResultgetAllStateDefs(
             ChangeServiceStub.GetAllStateDefsResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getAllStateDefs operation
     */
    public void receiveErrorgetAllStateDefs(java.lang.Exception e) {
    }

    /**
     * call back method for addAdminNotes method
     * override this method for handling normal response from addAdminNotes operation
     */
    public void receiveResultaddAdminNotes(
             ChangeServiceStub.AddAdminNotesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from addAdminNotes operation
     */
    public void receiveErroraddAdminNotes(java.lang.Exception e) {
    }

    /**
     * call back method for getAllSubmitStates method
     * override this method for handling normal response from getAllSubmitStates operation
     */
    public void receiveResultgetAllSubmitStates(
             ChangeServiceStub.GetAllSubmitStatesResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getAllSubmitStates operation
     */
    public void receiveErrorgetAllSubmitStates(java.lang.Exception e) {
    }

    /**
     * call back method for getTransitionLog method
     * override this method for handling normal response from getTransitionLog operation
     */
    public void receiveResultgetTransitionLog(
             ChangeServiceStub.GetTransitionLogResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getTransitionLog operation
     */
    public void receiveErrorgetTransitionLog(java.lang.Exception e) {
    }

    /**
     * call back method for getDcmId method
     * override this method for handling normal response from getDcmId operation
     */
    public void receiveResultgetDcmId(
             ChangeServiceStub.GetDcmIdResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getDcmId operation
     */
    public void receiveErrorgetDcmId(java.lang.Exception e) {
    }

    /**
     * call back method for getAttributeDefs method
     * override this method for handling normal response from getAttributeDefs operation
     */
    public void receiveResultgetAttributeDefs(
             ChangeServiceStub.GetAttributeDefsResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getAttributeDefs operation
     */
    public void receiveErrorgetAttributeDefs(java.lang.Exception e) {
    }

    /**
     * call back method for getTokenlessShowFormUrl method
     * override this method for handling normal response from getTokenlessShowFormUrl operation
     */
    public void receiveResultgetTokenlessShowFormUrl(
             ChangeServiceStub.GetTokenlessShowFormUrlResponse result
             ) {
    }

    /**
     * Error handler
     * override this method for handling error response from getTokenlessShowFormUrl operation
     */
    public void receiveErrorgetTokenlessShowFormUrl(java.lang.Exception e) {
    }


}
