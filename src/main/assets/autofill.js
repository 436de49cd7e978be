/*
 * autofill.js - fills a password's login into the page shown by the SDK's in-app browser
 * (com.zoho.sdk.vault.views.VaultWebViewClient.doAutoFill), which appends the call
 *
 *   MobAutoSubmit.findLogin(secretData, secretType, isSubmit)
 *
 * secretData: the password's decrypted values by field name, e.g. {"username": "...", "password": "..."}
 * secretType: the password's fields in order, as the Vault API sends them:
 *             [{"NAME": "username", "LABEL": "User Name", "TYPE": "text", "IS_DELETED": false, ...}, ...]
 * isSubmit:   true when the page is on the password's exact domain and auto-submit is on; the login
 *             form is then submitted after filling.
 */
var MobAutoSubmit = (function () {
  "use strict";

  var USERNAME_HINTS = /user|login|email|mail|account|name|id/i;

  function isVisible(element) {
    if (!element || element.disabled || element.readOnly) { return false; }
    var style = window.getComputedStyle ? window.getComputedStyle(element) : null;
    if (style && (style.display === "none" || style.visibility === "hidden")) { return false; }
    return element.offsetWidth > 0 || element.offsetHeight > 0 || element.getClientRects().length > 0;
  }

  function inputsOf(root) {
    var inputs = root.querySelectorAll("input"), result = [], i;
    for (i = 0; i < inputs.length; i++) {
      if (isVisible(inputs[i])) { result.push(inputs[i]); }
    }
    return result;
  }

  function isTextInput(input) {
    var type = (input.getAttribute("type") || "text").toLowerCase();
    return type === "text" || type === "email" || type === "tel" || type === "number";
  }

  // Sets the value the way a user's typing would, so page scripts and frameworks see the change.
  function setValue(input, value) {
    input.focus();
    var setter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, "value");
    if (setter && setter.set) {
      setter.set.call(input, value);
    } else {
      input.value = value;
    }
    ["input", "change"].forEach(function (name) {
      var event = document.createEvent("HTMLEvents");
      event.initEvent(name, true, true);
      input.dispatchEvent(event);
    });
    input.blur();
  }

  // The first non-deleted field of the given type that has a value.
  function valueOfType(secretData, secretType, type) {
    var i, field;
    for (i = 0; i < secretType.length; i++) {
      field = secretType[i];
      if (!field.IS_DELETED && field.TYPE === type && secretData[field.NAME]) {
        return secretData[field.NAME];
      }
    }
    return null;
  }

  function findUsernameInput(inputs, passwordInput) {
    var index = inputs.indexOf(passwordInput), i, candidate = null;
    // The nearest text input before the password field, preferring one that looks like a user name.
    for (i = index - 1; i >= 0; i--) {
      if (isTextInput(inputs[i])) {
        if (USERNAME_HINTS.test((inputs[i].name || "") + " " + (inputs[i].id || "") + " " + (inputs[i].autocomplete || ""))) {
          return inputs[i];
        }
        candidate = candidate || inputs[i];
      }
    }
    if (candidate) { return candidate; }
    // A page that asks for the user name first has no password field yet.
    for (i = 0; i < inputs.length; i++) {
      if (isTextInput(inputs[i])) { return inputs[i]; }
    }
    return null;
  }

  function submit(form, passwordInput) {
    var buttons, i;
    if (form) {
      buttons = form.querySelectorAll("button, input[type=submit], input[type=image]");
      for (i = 0; i < buttons.length; i++) {
        var type = (buttons[i].getAttribute("type") || "submit").toLowerCase();
        if ((type === "submit" || type === "image") && isVisible(buttons[i])) {
          buttons[i].click();
          return;
        }
      }
      if (form.requestSubmit) { form.requestSubmit(); } else { form.submit(); }
      return;
    }
    if (passwordInput) {
      ["keydown", "keypress", "keyup"].forEach(function (name) {
        var event = document.createEvent("Events");
        event.initEvent(name, true, true);
        event.keyCode = 13;
        event.which = 13;
        passwordInput.dispatchEvent(event);
      });
    }
  }

  function findLogin(secretData, secretType, isSubmit) {
    var username = valueOfType(secretData, secretType, "text"),
      password = valueOfType(secretData, secretType, "password"),
      inputs = inputsOf(document), passwordInput = null, usernameInput, form, i;
    for (i = 0; i < inputs.length; i++) {
      if ((inputs[i].getAttribute("type") || "").toLowerCase() === "password") {
        passwordInput = inputs[i];
        break;
      }
    }
    usernameInput = findUsernameInput(inputs, passwordInput);
    if (usernameInput && username) { setValue(usernameInput, username); }
    if (passwordInput && password) { setValue(passwordInput, password); }
    form = (passwordInput || usernameInput || {}).form || null;
    if (isSubmit && (passwordInput || usernameInput)) {
      submit(form, passwordInput);
    }
    return !!(passwordInput || usernameInput);
  }

  return { findLogin: findLogin };
}());
