package app.message

class ResetEvent
